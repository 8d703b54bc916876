/*
 * Downloads the media of an IM message (full image, thumbnail, voice or file attachment) and
 * stores it as a local file. Each public download method first calls tryLocalCache. If a file
 * already exists in the conversation's media directory, that path is reported at once. Otherwise
 * fetchMedia builds a URL from the media ID's prefix and issues an HTTP GET, inline or on the
 * shared thread pool. DownloadHandler checks integrity, saves the bytes, updates the conversation
 * cache and completes the callback. Failures go through retry, which waits with a growing backoff
 * and reruns the matching public method. The callback and retry counter are shared through
 * instance fields.
 */
package cn.jpush.im.android.media.download;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.callback.ProgressUpdateCallback;
import cn.jpush.im.android.api.content.FileContent;
import cn.jpush.im.android.api.content.ImageContent;
import cn.jpush.im.android.api.content.MediaContent;
import cn.jpush.im.android.api.content.MessageContent;
import cn.jpush.im.android.api.content.VoiceContent;
import cn.jpush.im.android.api.enums.ContentType;
import cn.jpush.im.android.api.enums.MessageDirect;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.conversation.ConversationCache;
import cn.jpush.im.android.task.Task;
import cn.jpush.im.android.tasks.TaskExecutors;
import cn.jpush.im.android.user.Conversation2;
import cn.jpush.im.android.user.InternalMessage;
import cn.jpush.im.android.util.ApiUtils;
import cn.jpush.im.android.util.BitmapUtils2;
import cn.jpush.im.android.util.CallbackRegistry;
import cn.jpush.im.android.util.FileStore;
import cn.jpush.im.android.util.Logger;
import cn.jpush.im.android.util.MediaUtil;

import com.loopj.android.jpush.http.DataAsyncHttpResponseHandler;
import com.qiniu.android.jpush.utils.Crc32;
import com.qiniu.android.jpush.utils.Etag;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import org.apache.http.Header;

public class MediaDownloader {
	/**
	 * Decoded string table supplying the log tags, messages, action names, prefixes and URL parts
	 * used below; entries are referred to only by index.
	 */
	private static final String[] STRINGS = decodeAll(new String[]{
			"", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""}, 60, 1, 74, 52, 20);
	/**
	 * Separate table read by DownloadHandler for its log tags, messages and the action names it
	 * compares against.
	 */
	private static final String[] HANDLER_STRINGS = decodeAll(new String[]{
			"", "", "", "", "", "", "", "", ""}, 89, 127, 8, 6, 12);
	private static final String[] PROGRESS_STRINGS = decodeAll(new String[]{
			"", "", ""}, 123, 23, 55, 114, 122);

	/**
	 * Set by each public download method before fetching and read later by DownloadHandler, so the
	 * most recent call on this instance decides which callback a finishing handler reports to.
	 */
	private DownloadCompletionCallback callback;
	/**
	 * Counts retries made through this downloader instance; once it exceeds 3, the next failure
	 * reports an error instead of trying again.
	 */
	private int retryCount = 0;
	
	// XOR-decodes each string, the key value cycling with the character index
	private static String[] decodeAll(String[] encoded, int k0, int k1, int k2, int k3, int k4) {
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int k;
				switch (i % 5) {
				case 0:
					k = k0;
					break;
				case 1:
					k = k1;
					break;
				case 2:
					k = k2;
					break;
				case 3:
					k = k3;
					break;
				default:
					k = k4;
					break;
				}
				chars[i] = (char) (chars[i] ^ k);
			}
			decoded[n] = new String(chars).intern();
		}
		return decoded;
	}
	
	//returns true if the media still has to be downloaded, false if it was found in the local cache or could not be handled
	private static boolean tryLocalCache(InternalMessage im, DownloadCompletionCallback callback, int path) {
		// Passed to the session check; if that check fails, it returns false and no download
		// happens.
		String super_type = STRINGS[3];
		if (!ApiUtils.checkSessionAndNotify(super_type,callback))
			return false;
		if(im == null || !(im.getContent() instanceof MediaContent)) {
			Logger.error(STRINGS[5], STRINGS[4]);
			ApiUtils.dispatchResult(callback, 871101, STRINGS[2]);
			return false;
		}
		MediaContent mc = (MediaContent) im.getContent();
		String localFile = null;
		String mediaID = mc.getMediaID();
		
		// The path code picks the directory: 1 image, 2 thumbnail, 3 voice (video directory), 6
		// attachment; any other code leaves localFile null, which is treated as needing a
		// download.
		switch(path) {
		case 1:
		    localFile = FileStore.getImagePath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey())+
		            File.separator+MediaUtil.getFileName(mediaID);
			break;
		case 2:
			localFile =  FileStore.getThumbnailPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey())+
            File.separator+MediaUtil.getFileName(mediaID);
			break;
		case 3:
			localFile =  FileStore.getVideoPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey())+
            File.separator+MediaUtil.getFileName(mediaID);
			break;
		case 6:
			localFile =  FileStore.getAttachmentPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey())+
            File.separator+MediaUtil.getFileName(mediaID);
			break;
		}
		
		if (localFile == null || !new File(localFile).exists())
			return true;
		
		// Only the thumbnail code casts to ImageContent, because a thumbnail is stored in its own
		// field rather than the main local path.
		if(2 == path)
		{
			ImageContent ic = (ImageContent) mc;
			ic.setLocalThumbnailPath(localFile);
		}
		else
		{
			mc.setLocalPath(localFile);
		}
		notifyContent(im, mc);
		notifyStatus(im,MessageStatus.receive_success);
		ApiUtils.dispatchCallback(true, callback, 0, STRINGS[6],new Object[]{new File(localFile)});
		return false;
	}
	
	/**
	 * Writes the changed content into the cached conversation if one is loaded; the shown code
	 * returns true in every case.
	 */
	private static boolean notifyContent(InternalMessage im,MessageContent m_content) {
		ConversationCache conversations = ConversationCache.getInstance();
		Conversation2 conversation = conversations.getConversation(im.getTargetType(),im.getTargetID(),im.getTargetAppKey());
		if (conversation != null) {
			conversation.updateMessageContent(im, m_content);
		}
		return true;
	}
	
	private static boolean notifyStatus(InternalMessage im,MessageStatus status) {
		// Status is pushed only for received messages; sent ones return without touching the
		// cache.
		if(im.getDirect() != MessageDirect.receive) {
			return true;
		}
		ConversationCache conversations = ConversationCache.getInstance();
		Conversation2 conversation = conversations.getConversation(im.getTargetType(), im.getTargetID(), im.getTargetAppKey());
		if (conversation != null) {
			conversation.updateMessageStatus(im, status);
		}
		return true;
	}
	
    /**
     * Shared pool on which asynchronous GET requests are started when a handler's runAsync is set.
     */
    public static final ExecutorService executor = TaskExecutors.newThreadPool();
	public final void downloadThumbnail(InternalMessage im,
			  DownloadCompletionCallback callback,boolean runAsync){
		
		if (!tryLocalCache(im, callback, 2)) {
			return;
		}
		
		MediaContent mc = (MediaContent) im.getContent();
		this.callback = callback;

		ImageContent ic = (ImageContent)mc;
		String mediaID = mc.getMediaID();
		// The stored image dimensions are loaded into an Options object only so the sample-size
		// helper can compute a reduction factor; no bitmap is decoded.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.outWidth = ic.getWidth();
		opts.outHeight = ic.getHeight();
		
		int mTargetSize = 150;
		int initialSize = BitmapUtils2.calculateInSampleSize(opts,mTargetSize);
		
		// Integer division truncates; for example, a 1200x800 image with a sample size of 4 asks
		// the server for a 300x200 thumbnail.
		int thumbnail_width = opts.outWidth / initialSize;
		int thumbnail_height = opts.outHeight / initialSize;
		
		DownloadHandler handler = new DownloadHandler(im,STRINGS[0]);
		handler.runAsync = runAsync;
		fetchMedia(mediaID, im.getContentType(),true,thumbnail_width,thumbnail_height,handler);
	}
	
	public final void downloadImage(InternalMessage im,
							  DownloadCompletionCallback callback,boolean runAsync) {
		
		if (!tryLocalCache(im, callback, 1))
			return;
		
		this.callback = callback;
		String mediaID = ((ImageContent) im.getContent()).getMediaID();
		DownloadHandler handler = new DownloadHandler(im,STRINGS[1]);
		handler.runAsync = runAsync;
		fetchMedia(mediaID, im.getContentType(), false, 0, 0, handler);
	}

	public final void downloadVoice(InternalMessage im,
							DownloadCompletionCallback callback,boolean runAsync) {
		if (!tryLocalCache(im, callback, 3))
			return;
		
		this.callback = callback;
		String mediaID = ((VoiceContent) im.getContent()).getMediaID();
		
		// When the media ID has a prefix other than the one held in STRINGS[8], a suffix from the
		// table is appended to the ID before the URL is built.
		String imageFormat = MediaUtil.getMediaPrefix(mediaID);
		if(imageFormat != null && !imageFormat.equalsIgnoreCase(STRINGS[8])) {
			mediaID = mediaID + STRINGS[10];	
		}
		
		DownloadHandler handler = new DownloadHandler(im,STRINGS[9]);
		handler.runAsync = runAsync;
		fetchMedia(mediaID, im.getContentType(), false, 0, 0, handler);
	}
	
	public final void downloadFile(InternalMessage im,
            DownloadCompletionCallback callback,boolean runAsync) {
		
		if (!tryLocalCache(im, callback, 6))
			return;
		
		MediaContent mc = (MediaContent) im.getContent();
		this.callback = callback;

		FileContent fc = (FileContent) mc;
		String mediaID = fc.getMediaID();
        
		DownloadHandler handler = new DownloadHandler(im,STRINGS[7]);
		handler.runAsync = runAsync;
        fetchMedia(mediaID, im.getContentType(), false, 0, 0, handler);
	}
	
	/**
	 * Builds the download URL from the media ID's prefix; a missing prefix, or a prefix matching
	 * none of the three branches, ends with error code 871101 instead of a request.
	 */
	private void fetchMedia(String mediaID, final ContentType type, final boolean isSmall, int thumbnail_width, int thumbnail_height, final DownloadHandler responseHandler) {
		String urlSuffix = "";
		String imageFormat = MediaUtil.getMediaPrefix(mediaID);
		if(TextUtils.isEmpty(imageFormat)) {
			Logger.error(STRINGS[5], STRINGS[14]);
			ApiUtils.dispatchResult(callback, 871101, STRINGS[2]);
			return;
		}
		if (imageFormat.equalsIgnoreCase(STRINGS[18])) {
			// For this prefix, thumbnails request server-side resizing by passing the computed
			// width and height as URL parameters; full downloads pass no parameters.
			if(isSmall){
				urlSuffix = MediaUtil.buildUrlWithParams(mediaID,
						new String[]{
						STRINGS[17],
						"",
						"",
						String.valueOf(thumbnail_width),
						"",
						String.valueOf((thumbnail_height))});
			}
			else{
				urlSuffix = MediaUtil.buildUrlWithParams(mediaID,new String[]{});
			}
		} 
		else if(imageFormat.equalsIgnoreCase(STRINGS[15])) {
			// Under this prefix, the URL suffix depends on the content type, and images add an
			// extra suffix part only for thumbnails; other content types leave the URL empty and
			// fail below.
			if(type.equals(ContentType.image)){
				if(isSmall){
					urlSuffix = MediaUtil.buildUrlWithSuffix(mediaID,STRINGS[20],STRINGS[12]);
				}
				else{
					urlSuffix = MediaUtil.buildUrlWithSuffix(mediaID,STRINGS[20],null);
				}
			} 
			else if(type.equals(ContentType.voice)){
				urlSuffix = MediaUtil.buildUrlWithSuffix(mediaID,STRINGS[11],null);
			} 
			else if(type.equals(ContentType.file)){
				urlSuffix = MediaUtil.buildUrlWithSuffix(mediaID,STRINGS[19],null);
			} 
			else {
				urlSuffix = "";
			}
		}
		else if(imageFormat.equalsIgnoreCase(STRINGS[8]))
		{
			urlSuffix = MediaUtil.buildUrl(mediaID, isSmall);
		}
		Logger.info(STRINGS[5],STRINGS[16] + urlSuffix);
		if(!MediaUtil.isEmpty(urlSuffix)) {
			// In async mode the GET runs on the shared pool and the method returns immediately;
			// otherwise the request is issued on the calling thread.
			if(responseHandler.runAsync) {
				final String url = urlSuffix;
				Task.call(new Callable<Void>() {
					public Void call() throws Exception {
						ApiUtils.getHttpClient().get(url, responseHandler);
						return null;
					}
				}, executor);
				return;
			} else {
				ApiUtils.getHttpClient().get(urlSuffix, responseHandler);
			}
		} else {
			Logger.error(STRINGS[5],STRINGS[13]);
			ApiUtils.dispatchResult(callback, 871101, STRINGS[2]);
		}
	}
	
	/**
	 * Receives HTTP events for one download; it keeps the message and an action name, and retry
	 * uses that name to choose which public method to rerun.
	 */
	final class DownloadHandler extends DataAsyncHttpResponseHandler {
		/**
		 * Highest progress value already reported, so callbacks only see increasing values.
		 */
		private double lastProgress = 0;
		private String action;
		private InternalMessage im;

		public DownloadHandler(InternalMessage im, String action) {
			this.im = im;
			this.action = action;
		}
		boolean runAsync = false;
		
		private int bytesReceived = 0;
		
		@Override
        public final void onProgressData(byte[] data, int allLen) {
            // Progress is the cumulative byte count divided by the total length; for example, 512
            // of 2048 bytes gives 0.25.
            bytesReceived += data.length;
            final double progress = (double) bytesReceived / allLen;
        	//發送進度信息
        	final ProgressUpdateCallback progressCallback = CallbackRegistry.getSecondaryProgressCallbackByKey(im.getTargetID(), im.getTargetAppKey(), im.getId());
        	if(progressCallback == null) {
        		return;
        	} else {
        		// The callback chooses its thread: the UI executor if it asks for it, otherwise
        		// the background executor.
        		Executor executor = progressCallback.isRunInUIThread() ? Task.UI_THREAD_EXECUTOR : Task.BACKGROUND_EXECUTOR;
        		//progress callback
        		Task.call(new Callable<Void>() {
					public Void call() throws Exception {
			        	try {
			                // Because each update runs as a separate task, this comparison drops
			                // any value that is not larger than one already delivered.
			                if (lastProgress < progress) {
			                	ApiUtils.dispatchCallback(true, progressCallback, 0, PROGRESS_STRINGS[2], new Object[] { progress });
			                	lastProgress = progress;
			                }
			            } catch (Throwable t) {
			            	Logger.warn(PROGRESS_STRINGS[1], PROGRESS_STRINGS[0], t);
			            }
						return null;
					}
				}, executor);
        	}
        	
        }
		
		@Override
        public final void onSuccess(int statusCode, Header[] headers, byte[] data) {
			MediaContent mc = (MediaContent)im.getContent();
			
			// Integrity is checked for every action except the two that retry maps to thumbnail
			// and voice downloads.
			if(!action.equals(HANDLER_STRINGS[5]) && !action.equals(HANDLER_STRINGS[6])){
				//Check the media hash value
				boolean checkFlag;
				// A CRC of 0 means none is stored, so the Etag of the bytes is compared
				// case-insensitively with the stored hash; otherwise the CRC32 of the bytes must
				// match.
				if(0 == mc.getCrc()){
					String result = Etag.data(data);
					checkFlag = (result != null && result.equalsIgnoreCase(mc.getHash()));
				} else {
					checkFlag = (mc.getCrc() == Crc32.bytes(data));
				}
				// A checksum mismatch is handled like a network failure: the download is retried
				// and nothing is saved.
				if(!checkFlag){
					Logger.info(HANDLER_STRINGS[1], HANDLER_STRINGS[8]);
					retry(action);
					return;
				}
			}
			
			File localFile = null;
			switch(im.getContentType()){
			case image:
				ImageContent ic = (ImageContent)mc;
				// The action that retry maps to full-image downloads saves into the image
				// directory and sets the local path; any other image action is saved as a
				// thumbnail.
				if(action.equals(HANDLER_STRINGS[3])){
					localFile = FileStore.saveBytesToFile(data,
							FileStore.getImagePath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey()),
							MediaUtil.getFileName(mc.getMediaID()));
					ic.setLocalPath(localFile.getAbsolutePath());
				} else {
					localFile = FileStore.saveBytesToFile(data,
							FileStore.getThumbnailPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey()),
							MediaUtil.getFileName(mc.getMediaID()));
					ic.setLocalThumbnailPath(localFile.getAbsolutePath());
				}
				break;
			case voice:
				localFile = FileStore.saveBytesToFile(data,FileStore.getVideoPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey()),
						MediaUtil.getFileName(mc.getMediaID()));
				mc.setLocalPath(localFile.getAbsolutePath());	
				break;
			case file:
				localFile = FileStore.saveBytesToFile(data,FileStore.getAttachmentPath(im.getTargetType(),im.getTargetID(),im.getTargetAppKey()),
						MediaUtil.getFileName(mc.getMediaID()));
				mc.setLocalPath(localFile.getAbsolutePath());
				break;
			// For other content types nothing is written, and localFile stays null in the reported
			// result.
			default:
				break;
			}
			
			notifyStatus(im, MessageStatus.receive_success);
			notifyContent(im, mc);
			// Async downloads complete through dispatchCallback, and synchronous ones through
			// dispatchResult, matching how the request was started in fetchMedia.
			if(runAsync) {
				ApiUtils.dispatchCallback(true, callback, 0, HANDLER_STRINGS[7], new Object[]{localFile});
			}
			else {
				ApiUtils.dispatchResult(callback, 0, HANDLER_STRINGS[7], localFile);
			}
		}	
		
		@Override
		public final void onFailure(int statusCode,
				Header[] headers, byte[] data, Throwable throwable) {
			// Any HTTP failure is logged with its status code and goes through the same retry path
			// as a checksum mismatch.
			Logger.error(HANDLER_STRINGS[1], HANDLER_STRINGS[0] + statusCode);
			retry(action);
		}
		
		private void retry(String action){
			retryCount++;
			// The wait is 2^retryCount seconds: 2000 ms, 4000 ms, then 8000 ms; on the fourth
			// failure the message is marked receive_fail and error 871404 is reported.
			if(retryCount <= 3){
				//如果没有超过3次，且失败了的话，就再次进行尝试。根据2^n的
				double magic = 1000.0f;
		        double t = (double) Math.pow(2, retryCount);
		        try {
					// The sleep runs on whichever thread delivers this handler event, and if
					// interrupted, it continues straight to the retry.
					Thread.sleep((long) (t * magic));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Rerunning the public method repeats the local-cache check, so a file that
				// appeared meanwhile is returned without another request.
				if(action.equals(HANDLER_STRINGS[3]))
				      downloadImage(im, callback, runAsync);
		        else if(action.equals(HANDLER_STRINGS[5]))
		              downloadThumbnail(im, callback, runAsync);
		        else if(action.equals(HANDLER_STRINGS[6]))
		        	  downloadVoice(im, callback, runAsync);
		        else if(action.equals(HANDLER_STRINGS[4]))
		        	  downloadFile(im, callback, runAsync);
			}
			else{
				notifyStatus(im, MessageStatus.receive_fail);
				ApiUtils.dispatchResult(callback,871404,HANDLER_STRINGS[2]);
			}
		}
	}
}
