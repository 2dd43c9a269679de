/*
 * Uploads local files to OSS through a lazily built client whose temporary credentials come from a
 * server request. init must run first: it posts to the auth endpoint and, on success, stores the
 * returned AliyunAccessInfo and sets isInitialized. getOSS builds the OSSClient from that info
 * with a federation credential provider that reads the stored fields on each token request.
 * Uploads run either as a batch on a new background thread, each file sent synchronously, or as a
 * single async upload whose task is kept for cancel and wait calls. Results reach callers through
 * AliyunCallback.
 */
package com.melnovel.kuaigo.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.melnovel.kuaigo.network.CoreNetRequest;
import com.melnovel.kuaigo.network.NetworkManager;
import com.melnovel.kuaigo.network.OnRequestListener;
import com.melnovel.kuaigo.network.Session;
import com.melnovel.kuaigo.pojo.AliyunAccessInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 阿里云工具类,用于上传文件
 */
public class AliyunUtil{
	
	private final static String TAG = "AliyunUtil";
	/**
	 * Lazy singleton without synchronization; release clears it, so the next getInstance returns a
	 * new object that needs init again.
	 */
	private static AliyunUtil instance = null;
	private Context context;
	private OSS oss;
	private AliyunAccessInfo mAccessInfo;
	private OSSAsyncTask task;
	/**
	 * Set from the auth response callback; getOSS reuses a cached client only while this is true.
	 */
	public static boolean isInitialized = false;
	private static boolean isInitializing = false;
	
	private AliyunUtil(){
	}

	public static AliyunUtil getInstance() {
		if (instance == null) {
			instance = new AliyunUtil();
		}

		return instance;
	}

	
	public void init(Context context) {
		this.context = context;
		final CoreNetRequest request = new CoreNetRequest(
				"https://oss-auth.example/app/auth_ossPropertyDynamic.do", new OnRequestListener() {

					@Override
					public void onResult(Session session) {
						// Runs when the auth request finishes; a failed response sets
						// isInitialized to false but leaves any earlier mAccessInfo in place.
						isInitializing = false;
						if (CommonUtils.isReturnDataSuccess(session)) {
							mAccessInfo = (AliyunAccessInfo)session.getResponse().getData();
							isInitialized = true;

						} else {
							isInitialized = false;
						}
					}
				});
		request.setMothed("post");
		isInitializing = true;
		NetworkManager.getInstance().sendRequest(request,
				new TypeToken<AliyunAccessInfo>() {
				}.getType());

	}
	
	private OSS getOSS(){
		// The client is reused only after a successful init; otherwise a new client is built on
		// each call, as long as all five credential fields are present.
		if (isInitialized && oss != null) {
			return oss;
		} else {
			// Any missing credential field makes this return null, which the upload methods report
			// as onFailure with an empty code and message.
			if(mAccessInfo == null || TextUtils.isEmpty(mAccessInfo.accessKeyID) ||
					TextUtils.isEmpty(mAccessInfo.endPoint) ||
					TextUtils.isEmpty(mAccessInfo.accessKeySecret) ||
					TextUtils.isEmpty(mAccessInfo.securityToken) ||
					TextUtils.isEmpty(mAccessInfo.expiration)){
				return null;
			} else{
				OSSCredentialProvider credentialProvider = new OSSFederationCredentialProvider() {
				    @Override
				    public OSSFederationToken getFederationToken() {
				        OSSFederationToken token = null;
				        try {
				        	token = new OSSFederationToken(mAccessInfo.accessKeyID, mAccessInfo.accessKeySecret,
					        		mAccessInfo.securityToken, mAccessInfo.expiration);
						} catch (Exception e) {
							e.printStackTrace();
						}
				        return token;
				    }
				};
				// The application context is passed, so the client is tied to the application
				// rather than to the context given to init.
				oss = new OSSClient(context.getApplicationContext(), mAccessInfo.endPoint, credentialProvider);
				return oss;
			}
		}
		
	}
	
	public void putObjectRequest(final List<String> objectKey, final List<String> uploadFilePath, final AliyunCallback callback) {
		// Null or empty lists fail at once with an empty code and message; the two lists are read
		// by the same index, so uploadFilePath must be at least as long as objectKey.
		if(objectKey == null || objectKey.size() <= 0 || uploadFilePath == null || uploadFilePath.size() <= 0){
			callback.onFailure("", "");
			return;
		}
		
		Thread upload = new Thread(){
			// Set by the inner failure callback; because each upload runs synchronously on this
			// thread, one failure makes the loop skip every later key.
			boolean error = false;
			@Override
			public void run() {
				super.run();
				AliyunCallback back = new AliyunCallback(){

					// Starts at 1 and rises with each success; the caller's onSuccess fires when
					// it equals objectKey.size(). With keys a, b, c, the second success brings tag
					// to 3 and triggers it.
					int tag = 1;
					@Override
					public void onSuccess() {
						++tag;
						if(tag == objectKey.size()){
							callback.onSuccess();
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						error = true;
						callback.onFailure(errorCode, errorMsg);
					}
					
				};

				for(int i = 0; i<objectKey.size(); i++){
					String key = objectKey.get(i);
					String path = uploadFilePath.get(i);
					
					// Entries whose key is "add" are skipped and never call back.
					if(key.equals("add") || error){
						continue;
					}
					putObjectRequest(key, path, back);
				}
			}
		};
		upload.start();
	}
	
	/**
	 * Blocks the calling thread until putObject returns or throws.
	 */
	private void putObjectRequest(String objectKey, String uploadFilePath, final AliyunCallback callback){
        // 构造上传请求
		if(mAccessInfo == null){
			callback.onFailure("", "");
			return;
		}
		// A missing bucket, key or path returns without calling the callback at all.
		if(TextUtils.isEmpty(mAccessInfo.bucketName) || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadFilePath)){
			return;
		}
        PutObjectRequest put = new PutObjectRequest(mAccessInfo.bucketName, objectKey, uploadFilePath);
        OSS client = getOSS();
        if (client == null) {
        	callback.onFailure("", "");
        	return;
        }
        try {
			// ClientException covers local failures such as the network; ServiceException carries
			// the server's error code and raw message, which are passed on to the callback.
			PutObjectResult putResult = client.putObject(put);
			CommonUtils.log(TAG, "PutObject :" + "UploadSuccess");
			CommonUtils.log(TAG, "ETag :" + putResult.getETag());
			CommonUtils.log(TAG, "RequestId :" + putResult.getRequestId());
			callback.onSuccess();
		} catch (ClientException e) {
			// 本地异常如网络异常等
			e.printStackTrace();
			callback.onFailure("", "网络异常等");
		} catch (ServiceException e) {
			// 服务异常
			CommonUtils.log(TAG, "RequestId:" + e.getRequestId());
			CommonUtils.log(TAG, "ErrorCode:" + e.getErrorCode());
			CommonUtils.log(TAG, "HostId:" + e.getHostId());
			CommonUtils.log(TAG, "RawMessage:" + e.getRawMessage());
			callback.onFailure(e.getErrorCode(), e.getRawMessage());
		}
	}

	/**
	 * Non-blocking single upload with the same checks as the blocking version, plus progress
	 * logging; the returned task replaces any earlier one in the task field.
	 */
	public void asyncPutObjectRequest(String objectKey, String uploadFilePath, final AliyunCallback callback) {
		// 构造上传请求
		if(mAccessInfo == null){
			callback.onFailure("", "");
			return;
		}
		if(TextUtils.isEmpty(mAccessInfo.bucketName) || TextUtils.isEmpty(objectKey) || TextUtils.isEmpty(uploadFilePath)){
			return;
		}
        PutObjectRequest put = new PutObjectRequest(mAccessInfo.bucketName, objectKey, uploadFilePath);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            	CommonUtils.log(TAG, " onProgress ---> currentSize: " + currentSize + " totalSize: " + totalSize);
            }
        });
        
        
        OSS client = getOSS();
        if (client == null) {
        	callback.onFailure("", "");
        	return;
        }
        task = client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            	CommonUtils.log(TAG, "UploadSuccess");
            	CommonUtils.log(TAG, "ETag :" + result.getETag());
            	CommonUtils.log(TAG, "RequestId : " + result.getRequestId());
            	callback.onSuccess();
            }
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            	// When both exceptions are present, the service error code and raw message win;
            	// when neither is, the callback gets an empty code and a null message.
            	String errorCode = "";
            	String msg = null;
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                	clientExcepion.printStackTrace();
                	msg = "网络异常，请稍后重试";
                }
                if (serviceException != null) {
                    // 服务异常
                	CommonUtils.log(TAG, "ErrorCode :" + serviceException.getErrorCode());
                	CommonUtils.log(TAG, "RequestId:" + serviceException.getRequestId());
                	CommonUtils.log(TAG, "HostId:" + serviceException.getHostId());
                	CommonUtils.log(TAG, "RawMessage:" + serviceException.getRawMessage());
                	
                	errorCode = serviceException.getErrorCode();
                	msg = serviceException.getRawMessage();
                }
                
                callback.onFailure(errorCode, msg);
            }
        });

    }
	
	/**
	 * Both methods act only on the most recent async upload; batch uploads are not tracked in the
	 * task field.
	 */
	public void taskCancel(){
		if(task != null){
			task.cancel();
		}
	}
	
	public void taskWaitUntilFinished(){
		if(task != null){
			task.waitUntilFinished();
		}
	}
	
	/**
	 * Drops the credentials, context, task and singleton reference; uploads started afterwards on
	 * this object fail at the mAccessInfo check until init runs again.
	 */
	public void release(){
		mAccessInfo = null;
		context = null;
		task = null;
		instance = null;
	}
	
	
	/**
	 * Each upload ends in onSuccess or onFailure, except the early returns for an empty bucket,
	 * key or path, which call neither.
	 */
	public interface AliyunCallback{
		
		public void onSuccess();
		
		public void onFailure(String errorCode, String errorMsg);
	}
}
