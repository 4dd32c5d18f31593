/*
 * Downloads a voice message in the background and, on success, stores its local path in the
 * message database, optionally playing it first. The constructor finds the message's chat room,
 * doInBackground streams the URL given as the first parameter into a file in that room's voice
 * folder, and onPostExecute acts on the status, 1 for success and -1 for failure.
 */
package com.upyun.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.yx.association.bean.ChatRoom;
import com.yx.association.common.SaveLocalFiles;
import com.yx.association.observer.ObserverVoiceStatusChange;
import com.yx.association.receiver.MessageInfoExtras;
import com.yx.association.sqlite.ChatRoomsDataBaseHelper;
import com.yx.association.sqlite.MessageDataBaseHelper;
import com.yx.association.sqlite.SqliteManager;
import com.yx.association.util.speex.recorder.SpeexPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class DownLoadVoice extends AsyncTask<String, Integer, Integer> {
	private static int DOWNLOAD_SUCCESS = 1;
	private Context mContext;
	private MessageInfoExtras message;
	private ChatRoom chatRoom;
	private Boolean needOpen;
	private File file;

	public DownLoadVoice(Context context,MessageInfoExtras message,Boolean needOpen){
		
		this.mContext = context;
		this.message = message;
		this.needOpen = needOpen;
		// Runs a database query on the constructing thread; a null room makes doInBackground
		// return -1 without downloading.
		this.chatRoom = ChatRoomsDataBaseHelper.findChatRoomByChatId(SqliteManager.db, message.getChat_id());
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Runs on the UI thread after doInBackground; only a result of 1 goes on.
		if(result == DOWNLOAD_SUCCESS){
			// With needOpen the file plays at once, the message is marked read and observers get
			// the path; the local path is saved on every success either way.
			if(needOpen){
				SpeexPlayer speex = new SpeexPlayer(file.getAbsolutePath());
				speex.startPlay();
				
				message.getMsg_content().setVoiceRead("true");
				ObserverVoiceStatusChange.voiceDownloaded(message, file.getAbsolutePath());
			}
			
			//存数据库
			message.getMsg_content().setVoiceLocal(file.getAbsolutePath());
			MessageDataBaseHelper.updateChatRoomInfo(SqliteManager.db, message);
		}
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		Integer state;
		String fileName =new Date().getTime()+".spx";
		//创建文件
		if(chatRoom != null){
			file = SaveLocalFiles.getVoicePath(mContext, chatRoom, fileName);
            try {  
                //构造URL  
                URL url = new URL(params[0]);  
                //打开连接  
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
                conn.setRequestMethod("GET");
                //获得文件大小
                conn.connect();  
                int fileLength = conn.getContentLength();  
                 int count = 0;  
                  
                InputStream is = conn.getInputStream();  
                FileOutputStream fos = new FileOutputStream(file);  
                  
                // Reads in chunks of up to 1 MiB until read returns zero or less, which marks the
                // end of the stream.
                byte buf[] = new byte[1024 * 1024];
                do   
                {  
                    //循环读取  
                    int numread = is.read(buf); 
                    if (numread <= 0)   
                    {
                         //下载完成保存到本地  
                        break;  
                    }   
                    // Progress is the percentage of the declared content length read so far, for
                    // example 300000 of 600000 bytes gives 50.
                    count += numread;  
                    fos.write(buf, 0, numread);  
                     //更新进度  
                    publishProgress(count * 100 / fileLength);  
                } while (true);
                is.close();  
                fos.flush();
                fos.close();
            } catch (IOException e) {  
                e.printStackTrace();  
                // Any failure returns -1 before state is set, so onPostExecute neither plays nor
                // stores the file.
                return -1;
            } catch (Exception e) {
            	e.printStackTrace();
            	return -1;
			}
            
            
			// Reached only when the download finished without throwing.
			state = DOWNLOAD_SUCCESS;
		}
		else{
			state = -1;
		}
			
		return state;
	}
	

}
