/*
 * One-to-one chat screen built on the JMessage IM client. On create it reads the peer id from the
 * intent and wires the list. Each onResume and each send rebuild the view by copying the
 * conversation's stored messages into the shared messages list and notifying the adapter, which
 * reads that same list. The conversation is looked up or created on every use rather than kept,
 * and sending needs a signed-in IM user.
 */
package com.melvebex.weiwo.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.content.TextContent;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.melvebex.weiwo.BaseActivity;
import com.melvebex.weiwo.MyApplication;
import com.melvebex.weiwo.R;
import com.melvebex.weiwo.protocol.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Single chat with the IM user given as extra "targetId": shows the kept messages and sends text.
 * Optional extras: "title" (service name for the title bar), "iskefu" (customer-service chat).
 */
public class ChatActivity extends BaseActivity {
    private String targetId;
    private ListView lv_chat_msg;
    private EditText et_chat_input;
    /**
     * Shared by the activity and MsgAdapter, which reads it directly, so it is changed only on the
     * main thread and followed by notifyDataSetChanged.
     */
    private final List<Message> messages = new ArrayList<>();
    private final MsgAdapter adapter = new MsgAdapter();

    @Override
    public int getLayout() {
        return R.layout.activity_chat;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        // With a missing or empty id there is no peer to talk to, so the screen closes before any
        // view is set up.
        targetId = getIntent().getStringExtra(MyApplication.TARGET_ID);
        if (TextUtils.isEmpty(targetId)) {
            ShowToast("聊天对象不存在");
            finish();
            return;
        }
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            // Title fallback: a given title wins, then "客服" for a customer-service chat, then the
            // raw target id.
            title = getIntent().getBooleanExtra("iskefu", false) ? "客服" : targetId;
        }
        setLeftImageBack();
        setTtile(title);
        lv_chat_msg = (ListView) findViewById(R.id.lv_chat_msg);
        et_chat_input = (EditText) findViewById(R.id.et_chat_input);
        lv_chat_msg.setAdapter(adapter);
        setViewClick(R.id.tv_chat_send);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume still runs after an OnActCreate that finished early; lv_chat_msg is then null,
        // and this check keeps showMessages from touching an unset view.
        if (lv_chat_msg != null) {
            showMessages();
        }
    }

    private Conversation conversation() {
        // Returns the existing single conversation or creates one, so every caller gets a usable
        // conversation for targetId.
        Conversation conversation = JMessageClient.getSingleConversation(targetId);
        return conversation != null ? conversation : Conversation.createSingleConversation(targetId);
    }

    private void showMessages() {
        // Clearing and refilling from the store keeps the list an exact mirror of the stored
        // messages, including ones just sent from here.
        messages.clear();
        messages.addAll(conversation().getAllMessage());
        adapter.notifyDataSetChanged();
        if (!messages.isEmpty()) {
            // Scrolls to the last entry so the end of the chat is visible; skipped for an empty
            // list, which has no index to select.
            lv_chat_msg.setSelection(messages.size() - 1);
        }
    }

    @Override
    public void OnViewClick(View v) {
        if (v.getId() == R.id.tv_chat_send) {
            // The input is trimmed, so text made only of spaces counts as empty.
            String text = et_chat_input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ShowToast("请输入消息内容");
            } else if (JMessageClient.getMyInfo() == null) {
                HandleResponseCode.onHandle(mContext, 871300, false);
            } else {
                // Creates the text message in the conversation and sends it, then clears the input
                // and reloads so the new message appears.
                JMessageClient.sendMessage(conversation().createSendTextMessage(text));
                et_chat_input.setText("");
                showMessages();
            }
        }
    }

    @Override
    public void onResponsed(Request request) {
    }

    private class MsgAdapter extends BaseAdapter {
        /**
         * Formats each message's create time as month-day hour:minute, for example 03-05 14:07.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_chat_msg, parent, false);
            }
            Message message = messages.get(position);
            // Fetched for each row; with no signed-in user every message counts as the peer's and
            // is laid out at the start side.
            UserInfo me = JMessageClient.getMyInfo();
            boolean mine = me != null && me.getUserName().equals(message.getFromUser().getUserName());
            ((LinearLayout) convertView).setGravity(mine ? Gravity.END : Gravity.START);
            ((TextView) convertView.findViewById(R.id.tv_chat_msg_time))
                    .setText(format.format(new Date(message.getCreateTime())));
            TextView text = (TextView) convertView.findViewById(R.id.tv_chat_msg_text);
            // Only text content is shown; any other content type gets the placeholder text
            // instead.
            text.setText(message.getContent() instanceof TextContent
                    ? ((TextContent) message.getContent()).getText() : "[暂不支持的消息]");
            text.setBackgroundColor(mine ? 0xFFB2E8E4 : 0xFFFFFFFF);
            return convertView;
        }
    }
}
