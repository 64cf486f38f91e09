/*
 * Runs a download engine for recorded lessons in the background, stores each task's state in the
 * local database, and broadcasts the engine's current task list after every change. onCreate
 * builds the downloader with this service as its listener and resumes unfinished tasks. It then
 * registers a receiver for add, delete, begin, stop and refresh actions. Engine callbacks look up
 * the LiveVod row by id, write a new status string, save it and call notifyData. Receiver actions
 * call the engine and, except for add, then call notifyData. The downloader lives from onCreate
 * until onDestroy releases it.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.newer.tiku.tools.GlobalConsts;
import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener
{
	private static final String TAG = "DownloadService";
   	private VodDownLoader mVodDownLoader;  //课件下载工具
	private DatabaseUtil baseUtil;
	/**
	 * Static, so every instance in the process shares it and it survives a service restart;
	 * notifyData sends the current value and then increments it, so receivers can tell successive
	 * list broadcasts apart.
	 */
	private static int index = 0;
	private String currentVodId;  //当前下载的课件ID
	private LiveReceiver receiver;  //广播接收器
	private IntentFilter filter;//接收器过滤
	private static final int DURTIME = 2000; //信息提示框弹出时间

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		baseUtil = new DatabaseUtil(this);
		ChatResource.initChatResource(this);
		// The second argument registers this service as the OnDownloadListener, which is how the
		// onDL* methods below receive engine events.
		mVodDownLoader = VodDownLoader.instance(this, this, null);//初始化课件下载工具
		mVodDownLoader.setAutoDownloadNext(true); //下载完成后，自动开始下一个下载

		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();  //获取课件下载列表
		// A task whose status is START, BEGIN, WAIT or DENY is passed to download again, so work
		// cut off when the service last ended resumes; any other status is left as it is.
		for (int i = 0; i < downloadList.size(); i++)
		{
			//状态：START 下载开始，BEGIN 下载请求，WAIT 下载等待，DENY 下载拒绝
			if (downloadList.get(i).getnStatus() == VodDownLoadStatus.START
					.getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN.getStatus() || downloadList.get(i)
					.getnStatus() == VodDownLoadStatus.WAIT.getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY.getStatus())//the task needs to continue
			{
				mVodDownLoader.download(downloadList.get(i).getDownLoadId());//继续下载操作
			}
		}

		/***************************接收器*************************************/
		receiver = new LiveReceiver();
		filter = new IntentFilter();  //创建IntentFilter对象
		filter.addAction(GlobalConsts.ACTION_LIVE_ADD);
		filter.addAction(GlobalConsts.ACTION_LIVE_DELETE);
		filter.addAction(GlobalConsts.ACTION_LIVE_BEGIN);
		filter.addAction(GlobalConsts.ACTION_LIVE_STOP);
		filter.addAction(GlobalConsts.ACTION_LIVE_NOTIFYLIST_SERVICE);
		//注册Broadcast Receiver
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		else
		{
			registerReceiver(receiver, filter);
		}
		/***************************接收器*************************************/
	}

	/*******************************课件下载章节回调***************************************
	 * 课件下载完成回调
	 * @param downLoadId 课件完成的ID
	 * @param localPath 本地路径
	 *************************************************/
	@Override
	public void onDLFinish(String downLoadId, String localPath)
	{
		// Stores FINISH as a string together with the path the engine reports, then broadcasts
		// with tag 5, which also logs every task's nickname.
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);//根据ID查找课件
		vodBean.status = "" + VodDownLoadStatus.FINISH.getStatus();
		vodBean.localPath = localPath;
		baseUtil.UpdateVodId(vodBean, downLoadId);  //更新课件
		notifyData(5);//刷新课件下载列表
		Log.v("LiveLoad", "vodBean.status -- " + vodBean.status + ", localPath= " + localPath);
	}

	/******************************
	 * 当前下载进度
	 * @param vodId 课件Id
	 * @param percent 下载进度
	 *************************************************/
	@Override
	public void onDLPosition(String vodId, int percent)
	{
		// The percent argument is not stored; notifyData reads getnPercent from each engine
		// entity, so the broadcast still carries the new progress.
		notifyData(6);//刷新课件下载列表
	}

	/****************************
	 * 课件下载准备
	 * @param downLoadId 课件Id
	 ****************************/
	@Override
	public void onDLPrepare(String downLoadId)
	{
		GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downLoadId);
		// Set only here, to the id the engine is preparing.
		currentVodId = downLoadId;  //记录当前下载课件Id

		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);//根据ID查找课件
		vodBean.status = "100";
		baseUtil.UpdateVodId(vodBean, downLoadId);

		notifyData(7);//刷新下载课件列表
	}

	/****************************
	 * 课件下载开始
	 * @param downLoadId 课件Id
	 ******************************************************************************************************/
	@Override
	public void onDLStart(String downLoadId)
	{
		GenseeLog.i(TAG, "onDLStart downLoadId = " + downLoadId);
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		vodBean.status = "" + VodDownLoadStatus.START.getStatus();
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(8);//刷新下载列表
	}

	/**********************
	 * 课件停止下载
	 * @param downLoadId 课件Id
	 *************************************************/
	@Override
	public void onDLStop(String downLoadId)
	{
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// A row whose status is the empty string is left unchanged and no list is broadcast; any
		// other value, including null or FINISH, is overwritten with STOP.
		if (!"".equals(vodBean.status)) //下载状态为空时不更新
		{
			vodBean.status = "" + VodDownLoadStatus.STOP.getStatus();
			baseUtil.UpdateVodId(vodBean, downLoadId);
			notifyData(9);//刷新下载列表
		}
	}

	/****************************
	 * 下载出现错误，具体错误原因见errorCode
	 * @param downLoadId 课件Id
	 * @param errorCode 错误编码
	 *************************************************/
	@Override
	public void onDLError(String downLoadId, int errorCode)
	{
		LiveVod vodBean = baseUtil.queryByVodId(downLoadId);
		// Every error code maps to the same FAILED status; errorCode itself is not saved.
		vodBean.status = "" + VodDownLoadStatus.FAILED.getStatus();
		baseUtil.UpdateVodId(vodBean, downLoadId);
		notifyData(10);//刷新下载列表
	}


	/**********************销毁广播接收器，销毁课件下载工具************************************
	 * 注销广播接收器，释放课件下载工具
	 ********************************************************************************************/
	@Override
	public void onDestroy()
	{
		// The receiver is removed before the downloader is released and nulled, so no later
		// broadcast reaches the receiver's calls on mVodDownLoader.
		unregisterReceiver(receiver);
		mVodDownLoader.release();
		mVodDownLoader = null;
		super.onDestroy();
	}

	/******************下载课件******************
	 * 开始下载课件
	 * @param vodId 课件Id
	 ***********************************************/
	private void download(String vodId)
	{
		// Set again on every request, not only in onCreate.
		mVodDownLoader.setAutoDownloadNext(true); //下载完成后，自动开始下一个下载

		// Locks the service instance, so concurrent calls make the download request and show its
		// toast one at a time.
		synchronized (this)
		{
			int ret = mVodDownLoader.download(vodId);//开始下载
			// Codes not listed here, such as 0 or 2, fall to default and show no message.
			switch (ret)//判断下载情况
			{
			case 1:  //课件已在下载队列中
				Toast.makeText(this, "录制件已在下载队列中", DURTIME).show();
				break;
			case 3: //SD卡异常
				Toast.makeText(this, "SD卡异常", DURTIME).show();
				break;
			case 4: //课件不存在
				Toast.makeText(this, "目标不存在", DURTIME).show();
				break;
			case 5: // 传入参数为空
				Toast.makeText(this, "传入参数为空", DURTIME).show();
				break;
			case 6: // 下载的地址为空
				Toast.makeText(this, "下载地址为空", DURTIME).show();
				break;
			default:
				break;
			}
		}
	}

	/*****************************广播接收器***********************************
	 * 广播接收器
	 ***********************************************************************/
	protected class LiveReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			final String action = intent.getAction();

			Log.v("LiveLoad", "action: " + action);
			// ADD goes through download(), which shows toasts and sends no list broadcast, while
			// BEGIN calls the engine directly and then broadcasts the list.
			if (GlobalConsts.ACTION_LIVE_ADD.equals(action))
			{
				String vodId = intent.getStringExtra("vodId");
				download(vodId);
			}
			else if (GlobalConsts.ACTION_LIVE_DELETE.equals(action))
			{

				// Deletes the tasks named in the "vodlist" extra from the engine only; the
				// database rows are not touched here.
				mVodDownLoader.delete(intent.getStringArrayListExtra("vodlist"));
				notifyData(1);

			}
			else if (GlobalConsts.ACTION_LIVE_BEGIN.equals(action))
			{
				mVodDownLoader.download(intent.getStringExtra("vodId"));
				notifyData(2);
			}
			else if (GlobalConsts.ACTION_LIVE_STOP.equals(action))
			{
				mVodDownLoader.stop(intent.getStringExtra("vodId"));
				notifyData(3);
			}
			else if (GlobalConsts.ACTION_LIVE_NOTIFYLIST_SERVICE.equals(action))//刷新下载列表
			{
				notifyData(4);
			}
		}
	}

	/****************************刷新下载列表************************************
	 * 刷新下载列表
	 * @param tag 触发刷新的来源，为5时额外打印下载列表
	 *****************************************************************************/
	private void notifyData(int tag)
	{
		// The list is built from the engine's tasks, not from the database, so a task the engine
		// no longer holds is absent from the broadcast even if its row remains.
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();

		List<VodDownEntity> downlist = new ArrayList<VodDownEntity>();
		// The tags 1 to 10 only identify the caller; tag 5 is the only one that changes behaviour.
		if (tag == 5)
		{

			Log.v("LiveLoad", "downloadList : " + downloadList.size());

			for (int i = 0; i < downloadList.size(); i++)
			{
				Log.v("LiveLoadDownload", "downloadList : " + downloadList.get(i).getNickName());
			}

		}

		// Copies five fields of each engine task into a VodDownEntity; the ArrayList goes into the
		// intent as a Serializable, so VodDownEntity must be serializable too.
		for (int i = 0; i < downloadList.size(); i++)
		{
			VodDownEntity entity = new VodDownEntity();
			entity.getnStatus = downloadList.get(i).getnStatus();
			entity.getVodSubject = downloadList.get(i).getVodSubject();
			entity.getnPercent = downloadList.get(i).getnPercent();
			entity.getDownloadId = downloadList.get(i).getDownLoadId();
			entity.getnLength = downloadList.get(i).getnLength();
			downlist.add(entity);
		}
		Intent intent = new Intent(GlobalConsts.ACTION_LIVE_NOTIFYLIST);
		intent.putExtra("vodentity", (Serializable) downlist);
		// Post-increment: the first broadcast carries 0, the next 1, and so on.
		intent.putExtra("index", index++);
		/*广播下载列表*/
		sendBroadcast(intent);
	}
}
