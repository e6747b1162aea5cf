/*
 * Runs HTTP requests on a fixed pool of five threads and hands each result to a callback through a
 * Handler. The instance is created lazily on the first getInstances call. Uploads send a multipart
 * body through Apache DefaultHttpClient. post_ sends a form-encoded body through LCHttpClient.
 * Both paths wrap the callback and the response text in a Task, with null on failure, and send it
 * to the Handler. The Handler calls the callback, or, when there is none, checks the JSON for code
 * -114 and posts a forced-update event.
 */
package in.dallanor.karaoke.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import in.dallanor.karaoke.app.GaaoApplication;
import in.dallanor.karaoke.commbean.EventMessage;
import in.dallanor.karaoke.utils.LogUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class AsynHttpConnection
{

	private ExecutorService executorService;

	public static final int UPLOAD_SUCCESS_CODE = 1;//上传文件成功的标识

	public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;//要上传的文件不存在

	private static AsynHttpConnection instances;

	private AsynHttpConnection()
	{
		// At most five requests run at once; further ones wait in the pool's queue.
		executorService = Executors.newFixedThreadPool(5);
	}

	public static AsynHttpConnection getInstances()
	{
		if (instances == null)
		{
			instances = new AsynHttpConnection();
		}
		return instances;
	}

	/**
	 * 执行异步上传文件操作
	 * 
	 * @param path
	 *            上传路径
	 * @param fileKey
	 *            上传文件的表单项名称
	 * @param file
	 *            上传文件
	 * @param param
	 *            上传文件要外带的参数
	 */
	public void uploadFile(String path, String fileKey, File file,
			Map<String, String> param, HttpCallback callback)
	{
		// When the file is missing, or opening it throws, nothing is sent and the callback is
		// never called.
		if (file==null||!file.exists())
		{
			LogUtils.d("请选择要上传的文件");
		} else
		{
			LogUtils.d("请求的URL=" + path);
			LogUtils.d("请求的fileName=" + file.getName());
			LogUtils.d("请求的fileKey=" + fileKey);
			try
			{
				InputStream is = new FileInputStream(file);
				uploadFile(path, fileKey, is, param, file.getName(), callback);
			} catch (Exception e)
			{
				LogUtils.d(e);
			}
		}

	}

	public void uploadFileByIS(String path, String fileKey, InputStream is,
			Map<String, String> param, String filename, HttpCallback callback)
	{
		// As with a missing file, a null stream only logs and the callback is never called.
		if (is==null)
		{
			LogUtils.d("请选择要上传的文件");
		} else
		{
			LogUtils.d("请求的URL=" + path);
			LogUtils.d("请求的fileKey=" + fileKey);
			try
			{
				uploadFile(path, fileKey, is, param, filename, callback);
			} catch (Exception e)
			{
				LogUtils.d(e);
			}
		}

	}

	/**
	 * 向服务器指定URL地址提交数据和要上传的文件流
	 */
	public void uploadFile(final String path, final String fileKey,
			final InputStream fileIS, final Map<String, String> param,
			final String filename, final HttpCallback callback)
	{
		executorService.execute(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// The boundary here must match the one in the Content-Type header set below.
					// Each parameter is added as a UTF-8 text part, in the map's iteration order.
					MultipartEntity multipartEntity = new MultipartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE,
							"----------ThIs_Is_tHe_bouNdaRY_$",
							Charset.defaultCharset());

					if (param != null)
					{
						Iterator<String> it = param.keySet().iterator();
						while (it.hasNext())
						{
							String key = it.next();
							String value = param.get(key);
							Log.i("key", "key =" + key + " value=" + value);
							multipartEntity.addPart(key, new StringBody(value,
									Charset.forName("UTF-8")));
						}
					}

					HttpPost request = new HttpPost(path);
					request.setEntity(multipartEntity);

					// The file part and the explicit multipart header are added only when a stream
					// is given; otherwise only the text parts are sent.
					if (fileIS != null)
					{
						request.addHeader("Content-Type",
								"multipart/form-data; boundary=----------ThIs_Is_tHe_bouNdaRY_$");
						multipartEntity.addPart(fileKey, new InputStreamBody(
								fileIS, filename));
					}

					HttpResponse response;
					DefaultHttpClient httpClient = new DefaultHttpClient();
					// DefaultHttpClient implements HttpClient, so the request goes through
					// NBSInstrumentation.execute.
					if (!(httpClient instanceof HttpClient))
					{
						response = httpClient.execute(request);
					} else
					{
						response = NBSInstrumentation.execute(
								(HttpClient) httpClient, request);
					}

					// Body lines are joined without line breaks. If an exception occurs, the
					// callback receives null.
					InputStream is = response.getEntity().getContent();

					BufferedReader in = new BufferedReader(
							new InputStreamReader(is));
					StringBuffer buffer = new StringBuffer();
					String line = "";
					while ((line = in.readLine()) != null)
					{
						buffer.append(line);
					}
					in.close();
					// The connection manager is shut down after the body has been read, because
					// each upload creates its own client.
					httpClient.getConnectionManager().shutdown();
					Message msg = handler.obtainMessage();

					Task task = new Task();
					task.callback = callback;
					task.result = buffer.toString();
					msg.obj = task;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
					sendResult(callback, null);
				} catch (IllegalStateException e)
				{
					e.printStackTrace();
					sendResult(callback, null);
				} catch (IOException e)
				{
					e.printStackTrace();
					sendResult(callback, null);
				}

			}
		});
	}

	private void sendResult(HttpCallback callback, String result)
	{
		Message msg = handler.obtainMessage();
		Task task = new Task();
		task.callback = callback;
		task.result = result;
		msg.obj = task;
		handler.sendMessage(msg);
	}

	/**
	 * Carries a callback and its result from a pool thread to the Handler. equals compares only
	 * the result text.
	 */
	class Task
	{
		public HttpCallback callback;
		public String result;

		@Override
		public boolean equals(Object o)
		{
			Task task = (Task) o;

			if (task.result.equals(result))
			{
				return true;
			}
			return false;
		}

	}


	public void post_(final String url, final Map<String, String> params,
			final HttpCallback callback, Context c)
	{
		// The extra fields are written into the caller's own map, and only when one is given.
		if (params != null) {
			params.put("lc", "100030");
			params.put("version", GaaoApplication.APP_VERSION_NAME);
			params.put("dt", GaaoApplication.APP_DEVICE_CODE);
		}
		executorService.execute(new Runnable()
		{

			@Override
			public void run()
			{
				System.out.println("url==" + url);
				try
				{
					HttpURLConnection con = LCHttpClient
							.getHttpConnection(new URL(url));
					con.setRequestMethod("POST");
					if (params != null && !params.isEmpty())
					{
						StringBuilder data = new StringBuilder();
						con.setDoOutput(true);
						con.setDoInput(true);
						// Each value is URL-encoded but each key is not. Example: {a: "x y"}
						// becomes "a=x+y&", and the trailing & is removed below.
						for (Map.Entry<String, String> map : params.entrySet())
						{
							data.append(map.getKey()).append("=");
							data.append(URLEncoder.encode(map.getValue(),
									"utf-8"));
							data.append("&");
						}
						data.deleteCharAt(data.length() - 1);
						byte[] paramsdata = data.toString().getBytes();

						con.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded;charset=utf-8");
						DataOutputStream ds = new DataOutputStream(
								con.getOutputStream());
						ds.write(paramsdata);
						ds.flush();
						ds.close();
					}
					LogUtils.d("返回地址: " + url);
					LogUtils.d("服务器返回的backcode:" + con.getResponseCode());
					// Only status 200 yields a body. Any other status, or any exception, sends a
					// null result.
					if (con.getResponseCode() == 200)
					{
						String result = LCHttpClient
								.decodeConnectionToString(con);
						if (handler != null)
						{
							Message msg = handler.obtainMessage();
							Task task = new Task();
							task.callback = callback;
							task.result = result;
							msg.obj = task;
							handler.sendMessage(msg);
						}
					} else
					{

						if (handler != null)
						{
							Message msg = handler.obtainMessage();
							Task task = new Task();
							task.callback = callback;
							task.result = null;
							msg.obj = task;
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e)
				{
					LogUtils.e("请求异常：" + e.toString());
					if (handler != null)
					{
						Message msg = handler.obtainMessage();
						Task task = new Task();
						task.callback = callback;
						task.result = null;
						msg.obj = task;
						handler.sendMessage(msg);
					}
				}
			}
		});
	}


	/**
	 * Created with the no-argument Handler constructor, so it delivers on the Looper of the thread
	 * that built the singleton. Without a callback, a non-empty result is parsed as JSON. Code
	 * -114 posts an event tagged "gaao_update_force", and parse errors are only printed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			Task task = (Task) msg.obj;
			if (task != null && task.callback != null) {
				task.callback.onResult(task.result);
			} else if (task != null && !TextUtils.isEmpty(task.result)) {
				try {
					JSONObject object = NBSJSONObjectInstrumentation.init(task.result);
					if (object.has("code") && object.getInt("code") == -114) {
						EventBus.getDefault().post(new EventMessage(Boolean.valueOf(true), null),"gaao_update_force");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	};

	public interface HttpCallback
	{
		public void onResult(String result);
	}
}
