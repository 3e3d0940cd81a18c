/*
 * A small HTTP layer that sends requests to a cloud-game backend over HttpURLConnection and
 * returns the response body as a string. Both request paths first call createHttpURLConnection,
 * which builds the URL (query string for GET, JSON body for POST) and sets the shared headers.
 * initiateSynRequest blocks the caller and reports failures through a RequestMsg.
 * initiateAsyRequest runs the same exchange on a new thread and reports through a callback.
 * uploadFile sends one file as a multipart POST on its own thread and reports progress as it goes;
 * the static onHttpResponseCode listener is told about non-200 codes from the two request paths.
 */
package com.galririx.cloudgamesdk.http;

import android.util.Log;

import com.galririx.cloudgamesdk.Interface.IFileUploadListener;
import com.galririx.cloudgamesdk.Interface.IHttpResponseCallBack;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.conn.ConnectTimeoutException;

public class HttpClient {

	private static final String TAG = "HttpClient";
	private static final String APPLICATION_JSON = "application/json";
	private static final String CONTENT_TYPE = "Content-type";
	/**
	 * Sent as a request header with value "0" on every request built by createHttpURLConnection.
	 */
	private static final String CHARGE_TYPE = "CHARGE_TYPE";
	/**
	 * Header name sent with value "1" on every request built by createHttpURLConnection.
	 */
	private static final String client = "client";
	private static final String GET = "GET";
	private static final String POST = "POST";
	private static final String CHARSET_NAME = "UTF-8";
	private static final String AUTHORIZATION = "Authorization";
    /**
     * Used by createHttpURLConnection whenever the caller passes a null urlBase.
     */
    public static final String URL_BASE = "https://api.example";
    private static final String URL_UPDATE = "/cloud-backstage/tbSysconfig/getPackage";


    /**
     * Formatted once when the class loads as "?" plus the yyyy-MM-dd date, so it stays fixed for
     * the life of the process.
     */
    public static final String TIME_STAMP = "?" + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));

    /**
     * Callers fill the %s placeholders with String.format; the banner template also takes a %d
     * integer.
     */
    public static final String URL_BASE_FILE_CARD = "https://files.example/pics/app_pictures/%s/%s_card.jpg" +TIME_STAMP;
    public static final String URL_BASE_FILE_COVER = "https://files.example/pics/app_pictures/%s/%s_cover.jpg"+TIME_STAMP;
    public static final String URL_BASE_FILE_LOGO = "https://files.example/pics/app_pictures/%s/%s_logo.jpg"+TIME_STAMP;
    public static final String URL_BASE_FILE_BACKGROUND = "https://files.example/pics/app_pictures/%s/%s_background.jpg"+TIME_STAMP;
    public static final String URL_BASE_FILE_BANNER_GAME = "https://files.example/pics/app_pictures/%s/%s_carousel_%d.jpg"+TIME_STAMP;
    public static final String URL_BASE_FILE_LARGE = "https://files.example/pics/game/large/%s.jpg"+TIME_STAMP;

	/**
	 * Static, so one listener is shared by every HttpClient instance and replaced by each
	 * assignment.
	 */
	public static OnHttpResponseCode onHttpResponseCode = null;

	/**
	 * Only request paths found in this array are also passed to CloudGameSDK.xlog; the others go
	 * to android Log alone.
	 */
	public String[] urls  = {
			"/cgp-saas-platform/resource/cancelConnect",
			"/cgp-saas-platform/resource/getRank",
			"/cgp-saas-platform/resource/rentalApply",
			"/cgp-saas-platform/resource/apply",
			"/cgp-saas-platform/resource/rentalApply",
			"/cgp-saas-platform/resource/prepare",
			"/cgp-saas-platform/clusters/getRegions",
	};



	/**
	 * With json true, builds an object literal: {a:"1" as string, b:2 as non-string} gives
	 * {"a":"1","b":2}. With json false, the same pair gives a=1&b=2. Keys and values are appended
	 * as they are, and a null or empty array returns null.
	 */
	private String createParameterString(HttpPostParameter[] parameters,
			boolean json) {

		if (json) {
			if ((parameters != null) && (parameters.length > 0)) {
				StringBuffer bufParameterString = new StringBuffer();
				bufParameterString.append("{");
				for (int i = 0; i < parameters.length; i++) {
					if (i > 0) {
						bufParameterString.append(",");
					}
					if (parameters[i].isString) {
						bufParameterString.append("\"")
								.append(parameters[i].key).append("\":")
								.append("\"").append(parameters[i].value)
								.append("\"");
					} else {
						bufParameterString.append("\"")
								.append(parameters[i].key).append("\":")
								.append(parameters[i].value);
					}
				}
				bufParameterString.append("}");
				return bufParameterString.toString();
			}
		} else {
			if ((parameters != null) && (parameters.length > 0)) {
				StringBuffer bufParameterString = new StringBuffer();
				for (int i = 0; i < parameters.length; i++) {
					if (i > 0) {
						bufParameterString.append("&");
					}
					bufParameterString.append(parameters[i].key).append("=")
							.append(parameters[i].value);
				}
				return bufParameterString.toString();
			}
		}

		return null;
	}



	/**
	 * Blocks the calling thread until the response is read, so it must not run on the main thread.
	 * On a 200 response it returns the body with line breaks removed; on any other result it
	 * returns null and fills errorMsg, which must therefore be non-null.
	 */
	public String initiateSynRequest(String urlBase, String urlString,
			boolean isPost, HttpPostParameter[] hpps, RequestMsg errorMsg, String token) {
		if (urlString == null) {
			return null;
		}

        List<String> list = Arrays.asList(urls);

		try {

			// isPost decides both the method and whether the parameters go into the query string
			// or into a JSON body.
			HttpURLConnection connection = this.createHttpURLConnection(urlBase, urlString, isPost, token, hpps);

			// getResponseCode completes the exchange if it is not yet connected, which is the case
			// for GET requests and for POSTs with no parameters.
			int responseCode = connection.getResponseCode();
			if (responseCode == 200) {
				InputStream inputStream = connection.getInputStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						inputStream, CHARSET_NAME);
				BufferedReader reader = new BufferedReader(inputStreamReader);
				StringBuffer resultBuffer = new StringBuffer();
				String tempString = null;
				try {
					while ((tempString = reader.readLine()) != null) {
						resultBuffer.append(tempString);
					}
				} finally {
					// The reader is closed even if readLine throws, so the IOException below is
					// still reported through errorMsg.
					reader.close();
				}
				inputStreamReader.close();
				inputStream.close();

                if (list.contains(urlString)){
                    CloudGameSDK.xlog(TAG, urlString + "=" + resultBuffer.toString());
                }


                Log.e(TAG, resultBuffer.toString());
                return resultBuffer.toString();
			} else {
				if (onHttpResponseCode != null)
					onHttpResponseCode.onHttpResponseCode(responseCode);
				// The HTTP status itself becomes the error code, for example 404; the body of a
				// failed response is not read.
				errorMsg.error = responseCode;
				errorMsg.errorString = "http fail response code:"
						+ responseCode;


                if (list.contains(urlString)){
                    CloudGameSDK.xlog(TAG, urlString + " error=" + errorMsg.error + " errorString=" + errorMsg.errorString);
                }

				Log.e(TAG, urlString + " error=" + errorMsg.error
						+ " errorString=" + errorMsg.errorString);
                return null;
            }
        } catch (MalformedURLException e) {
            errorMsg.error = 1;
            errorMsg.errorString = e.toString();
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            errorMsg.error = 2;
            errorMsg.errorString = e.toString();
			e.printStackTrace();
		} catch (IOException e) {
			errorMsg.error = 3;
			errorMsg.errorString = e.toString();
			e.printStackTrace();
		}

		Log.e(TAG, urlString + " error=" + errorMsg.error + " errorString="
				+ errorMsg.errorString);

		return null;
	}


	private HttpURLConnection createHttpURLConnection(String urlBase, String urlString,
			boolean isPost, String token,  HttpPostParameter[] hpps )
			throws IOException, MalformedURLException {
		// isPost doubles as the json flag, so POST parameters become a JSON object and GET
		// parameters a query string.
		String parameterString = this.createParameterString(hpps, isPost);
		URL url = null;

		// For example, a GET of /x with a=1 becomes URL_BASE + "/x?a=1"; a POST keeps the bare
		// path.
		if (!isPost && parameterString != null) {
            url = new URL((urlBase == null ? URL_BASE : urlBase) + urlString
                    + "?" + parameterString);
		} else {
            url = new URL((urlBase == null ? URL_BASE : urlBase) + urlString);
		}

        List<String> list = Arrays.asList(urls);
        if (list.contains(urlString)){
            CloudGameSDK.xlog(TAG,"createHttp " + urlString +"  " + parameterString );
        }

        HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();

        Log.i(TAG,"createHttp " + urlString +"   " + parameterString );

        connection.setRequestProperty(CONTENT_TYPE, APPLICATION_JSON);
        // Both timeouts are 600000 ms, that is ten minutes.
        connection.setConnectTimeout(10 * 60 * 1000);
        connection.setReadTimeout(10 * 60 * 1000);
        connection.setRequestProperty(client, "1");
        connection.setRequestProperty(CHARGE_TYPE, Integer.toString(0));
		// The token is sent unchanged as the Authorization header, so any scheme prefix must
		// already be in it.
		if (token != null) {
			connection.setRequestProperty(AUTHORIZATION, token);
		}

        if (isPost) {
					connection.setRequestMethod(POST);
					connection.setDoOutput(true);
        } else {
					connection.setRequestMethod(GET);
					connection.setDoOutput(false);
		}
		// The body is written only when there are parameters; closing the writer here finishes the
		// request body before the caller asks for the response code.
		if (isPost && parameterString != null) {
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.connect();

			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(connection.getOutputStream(),
                            CHARSET_NAME));
					writer.write(parameterString);
					writer.close();
        }

		return connection;
    }

	/**
	 * Returns at once; the request runs on a new thread, and every callback method is invoked on
	 * that thread. A null callback means nothing is sent and nothing is reported.
	 */
	public void initiateAsyRequest(final String urlBase,final  String urlString, final boolean isPost,
                                   final HttpPostParameter[] hpps,
                                   final IHttpResponseCallBack httpResponseCallBack, final String token) {
		if ((urlString != null) && (httpResponseCallBack != null)) {
			new Thread(new Runnable() {
				@Override
                public void run() {

					// The default message and error code 4 remain for unknown-host and
					// connect-timeout failures.
					String e = "网络异常";
					int error = 4;
					List<String> list = Arrays.asList(urls);

					try {
						HttpURLConnection connection = createHttpURLConnection(urlBase,urlString, isPost, token, hpps);
						int responseCode = connection.getResponseCode();
						if (responseCode == 200) {
							InputStream inputStream = connection
									.getInputStream();
							InputStreamReader inputStreamReader = new InputStreamReader(
									inputStream, CHARSET_NAME);
                            BufferedReader reader = new BufferedReader(inputStreamReader);
							StringBuffer resultBuffer = new StringBuffer();
							String tempString = null;
							try {
								while ((tempString = reader.readLine()) != null) {
									resultBuffer.append(tempString);
								}
							} finally {
								reader.close();
							}
                            inputStreamReader.close();
                            inputStream.close();

                            if (list.contains(urlString)){
                                CloudGameSDK.xlog(TAG, urlString + "=" + resultBuffer.toString());
                            }


							Log.e(TAG, urlBase +  urlString + resultBuffer.toString());
                            // Success and HTTP failure return early so that only exceptions reach
                            // the shared onFail reporting below.
                            httpResponseCallBack.onSuccess( resultBuffer.toString());
                            return;
                        } else {
							Log.e(TAG, urlBase + urlString + " http fail response code:" + responseCode);

                            // The callback hears about a non-200 code before the static listener
                            // does.
                            httpResponseCallBack.onResponseFail(responseCode, urlString + " http fail response code:" + responseCode);

							if (onHttpResponseCode != null)
								onHttpResponseCode.onHttpResponseCode(responseCode);
							return;
						}
					}
					catch (UnknownHostException | ConnectTimeoutException e1) {
						// keeps the default error code and network message
					} catch (MalformedURLException mfe) {
						mfe.printStackTrace();
						error = 1;
						e = mfe.toString();
					} catch (UnsupportedEncodingException uee) {
						uee.printStackTrace();
						error = 2;
						e = uee.toString();
					} catch (IOException ie) {
						ie.printStackTrace();
						error = 3;
						e = ie.toString();
					}

					if (list.contains(urlString)){
                        CloudGameSDK.xlog(TAG, urlString + " error=" + error + " errorString=" + e);
                    }

                    Log.e(TAG, urlString + " error=" + error
                            + " errorString=" + e);
                    // onFail is used only for exceptions; HTTP status failures go to
                    // onResponseFail above.
                    httpResponseCallBack.onFail(error, e);
                }
            }).start();
		} else {
			// When urlString is null the caller is told synchronously, on its own thread, with
			// code 4.
			if (httpResponseCallBack != null)
				httpResponseCallBack.onFail(4, "Parameter error");
        }
    }







	/**
	 * Does nothing at all unless urlString, file and token are all non-null. urlBase is
	 * concatenated as given, with no fallback to URL_BASE.
	 */
	public void uploadFile(final String urlBase, final String urlString, final File file, final IFileUploadListener httpResponseCallBack, final String token)  {

		// A random UUID makes a boundary that will not occur in the part headers.
		final String boundary = UUID.randomUUID().toString();
		if ( urlString != null && file != null  && token!=null) {
			new Thread(new Runnable() {
				@Override
                public void run() {

					try {
                        URL url = new URL(urlBase + urlString);
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						connection.setReadTimeout(10 * 60 * 1000);
						connection.setConnectTimeout(10 * 60 * 1000);
						connection.setRequestMethod("POST");
						connection.setRequestProperty("Charset", "UTF-8");
						connection.setRequestProperty("connection", "keep-alive");

						connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
						connection.setRequestProperty(AUTHORIZATION, token);
						connection.setRequestProperty("accept", "*/*");

						connection.setDoInput(true);
						connection.setDoOutput(true);   //设置是否使用HttpURLConnection输出

						connection.setUseCaches(false);
						connection.connect();

						if (file != null) {
							OutputStream outputStream = connection.getOutputStream();
							DataOutputStream dos = new DataOutputStream(outputStream);
							StringBuffer sb = new StringBuffer();
							// Part layout: "--boundary", the part headers, a blank line, the raw
							// file bytes, CRLF, then "--boundary--" to close the body.
							sb.append("--");
							sb.append(boundary);
							sb.append("\r\n");

							sb.append("Content-Disposition: form-data; name=\"file\"; "
									+ "filename=\"" + file.getName() + "\"\r\n");
							sb.append("Content-Type: application/octet-stream; charset=UTF-8\r\n");     //服务器上的文件类型
							sb.append("Content-Transfer-Encoding: binary\r\n");

							sb.append("\r\n");

							dos.write(sb.toString().getBytes());
							FileInputStream fis = new FileInputStream(file);
							try {
							byte[] bytes = new byte[1024];
							int len = 0;

							// For a 2500-byte file read in 1024-byte chunks, onProgress receives
							// 1024/0.4096, 2048/0.8192 and 2500/1.0. An empty file breaks out on
							// the first read, so onProgress is never called.
							long fileSize = file.length();
							long progress = 0;
							do{
								len = fis.read(bytes);
								if( len == -1)
									break;
								progress += len;
								dos.write(bytes, 0 , len);
								if (httpResponseCallBack != null) {
									httpResponseCallBack.onProgress(progress, ((double)progress)/((double)fileSize));
								}

							}while (true);
							} finally {
								fis.close();
							}

							dos.write("\r\n".getBytes());
							dos.write(("--" + boundary + "--\r\n").getBytes());
							dos.flush();        //强制清空缓冲区

							// Status 200 goes to onFinish and any other code to onFail, each with
							// the raw body; for status 400 and above HttpURLConnection's
							// getInputStream throws instead, which leads to the generic failure
							// below.
							int responseCode = connection.getResponseCode();   //可以获取code
							sb.setLength(0); //清空内容
							BufferedReader bufferedReader = new BufferedReader(
									new InputStreamReader(connection.getInputStream()));

							String line = "";
							try {
								while ((line = bufferedReader.readLine()) != null) {
									sb.append(line);
								}
							} finally {
								bufferedReader.close();
								connection.disconnect();
							}
							if (httpResponseCallBack == null) {
								// no listener to report to
							} else if (responseCode == 200) {
								httpResponseCallBack.onFinish(sb.toString());
							}else {
								httpResponseCallBack.onFail(sb.toString());
							}

						}
						// This return skips the generic failure report, which only runs after an
						// exception.
						return;
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					// The Gson-serialized map gives listeners a JSON body with code 500 and a
					// message, matching the shape a server reply could be parsed as.
					Map<String, Object> record = new HashMap<>();
					record.put("code", 500);
					record.put("msg", "上传失败");

					String data = GlobalUtils.getInstance().getGson().toJson(record);

					if (httpResponseCallBack != null)
						httpResponseCallBack.onFail(data);

                }
            }).start();
        }
    }







	/**
	 * Lets one global observer react to HTTP status failures, for example an expired session, from
	 * either request path without handling them in every callback.
	 */
	public interface OnHttpResponseCode {
		void onHttpResponseCode(int responseCode);
	}

}
