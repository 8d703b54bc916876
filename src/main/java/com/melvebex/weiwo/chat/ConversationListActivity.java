/*
 * Lists the user's IM conversations from the JMessage client and opens ChatActivity for the tapped
 * one. The list is reloaded into the shared conversations field on every onResume, so returning
 * from a chat shows fresh previews. The adapter reads the same field and takes each row's name,
 * last message text and time from the conversation itself. The empty-state view is visible only
 * while the list is empty.
 */
package com.melvebex.weiwo.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
 * The signed-in user's IM chats, latest first; a tap opens the chat.
 */
public class ConversationListActivity extends BaseActivity {
    /**
     * Filled only in onResume and read by both the adapter and the click handler, so a row
     * position from the list view indexes straight into it.
     */
    private final List<Conversation> conversations = new ArrayList<>();
    private final ConversationAdapter adapter = new ConversationAdapter();
    private TextView tv_conversation_empty;

    @Override
    public int getLayout() {
        return R.layout.activity_conversation_list;
    }

    @Override
    public void OnActCreate(Bundle savedInstanceState) {
        setLeftImageBack();
        setTtile("我的咨询");
        tv_conversation_empty = (TextView) findViewById(R.id.tv_conversation_empty);
        ListView lv_conversation = (ListView) findViewById(R.id.lv_conversation);
        lv_conversation.setAdapter(adapter);
        lv_conversation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = conversations.get(position);
                Intent intent = new Intent(mContext, ChatActivity.class);
                // The target info is cast to UserInfo to read the user name that ChatActivity
                // expects under TARGET_ID; the app key goes along as a second extra.
                intent.putExtra(MyApplication.TARGET_ID, ((UserInfo) conversation.getTargetInfo()).getUserName());
                intent.putExtra(MyApplication.TARGET_APP_KEY, conversation.getTargetAppKey());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in OnActCreate picks up messages from a chat just visited;
        // OnActCreate has already bound tv_conversation_empty by now.
        conversations.clear();
        conversations.addAll(JMessageClient.getConversationList());
        adapter.notifyDataSetChanged();
        tv_conversation_empty.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnViewClick(View v) {
    }

    @Override
    public void onResponsed(Request request) {
    }

    private class ConversationAdapter extends BaseAdapter {
        /**
         * Same month-day hour:minute format as the chat screen, for example 11-30 09:15.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_conversation, parent, false);
            }
            Conversation conversation = conversations.get(position);
            List<Message> messages = conversation.getAllMessage();
            // latest is null for a conversation with no messages, and both preview text and time
            // then show empty; a non-text last message shows empty text but still shows its time.
            Message latest = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            ((TextView) convertView.findViewById(R.id.tv_conversation_name))
                    .setText(((UserInfo) conversation.getTargetInfo()).getUserName());
            ((TextView) convertView.findViewById(R.id.tv_conversation_text))
                    .setText(latest == null || !(latest.getContent() instanceof TextContent) ? "" : ((TextContent) latest.getContent()).getText());
            ((TextView) convertView.findViewById(R.id.tv_conversation_time))
                    .setText(latest == null ? "" : format.format(new Date(latest.getCreateTime())));
            return convertView;
        }
    }
}
