/*
 * Sends HTTP requests through Apache HttpClient and turns every failure into CodeException:
 * TIMEOUT for a connect timeout and LOAD_FAILED for anything else, including exceptions thrown
 * inside the try blocks. Each method first passes the URL through UrlUtil.checkHostEnvironment.
 * sendGetRequest and sendPostRequest send query or form parameters, while the ForPhthon methods
 * send JSON headers and a Basic Authorization header built from AccountApi's stored token. When a
 * ForPhthon GET or the boolean POST sees response code 1002 or 1003, getToken logs in again with
 * stored or fallback credentials and saves the new token, and then the request is sent again.
 */
package com.drabevik.quavolia.manager;

import android.text.TextUtils;
import android.util.Base64;

import com.quavolia.model.ModelInit;
import com.quavolia.model.api.AccountApi;
import com.quavolia.model.api.UserApi;
import com.quavolia.model.utils.API;
import com.quavolia.model.utils.Constant;
import com.quavolia.model.utils.ImeilUtil;
import com.quavolia.model.utils.PrefUtil;
import com.quavolia.model.utils.UrlUtil;
import com.drabevik.quavolia.QuavoliaApplication;
import com.drabevik.quavolia.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * HTTP请求类
 * </p>
 * 
 */
public final class HttpRequest {

	/**
	 * Parameters are joined after an '&', not a '?', so the checked URL must already carry a query
	 * part: "list?a=1" with {b: "x y"} becomes "list?a=1&b=x+y".
	 */
	public static String sendGetRequest(String url,
			LinkedHashMap<String, String> params) throws CodeException {
		String requestUrl = UrlUtil.checkHostEnvironment(url);
		StringBuffer urls = new StringBuffer();
		urls.append(requestUrl);

		DefaultHttpClient client;

		// params must not be null: the NullPointerException would escape here, outside the try,
		// without being wrapped in CodeException.
		Set<String> keys = params.keySet();
		if (keys != null && !keys.isEmpty()) {
			urls.append("&");
			for (String key : keys) {
				String value = params.get(key);

                try {
                    // Form encoding turns spaces into '+' and non-ASCII characters into UTF-8
                    // percent escapes; a null value also throws outside the try.
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

				urls.append(key).append('=').append(value).append('&');
			}

			int len = urls.length();
			// Drops the '&' that the loop leaves after the last pair.
			if (urls.lastIndexOf("&") == len - 1) {
				urls.delete(len - 1, len);
			}
		}

		// Uses the shared client from CustomerHttpClient, so, unlike the POST methods, nothing is
		// shut down after the call.
		client = CustomerHttpClient.getHttpClient();

		try {
			HttpGet httpRequest = new HttpGet(urls.toString());
				HttpResponse httpResponse = client.execute(httpRequest);
				HttpEntity entity = httpResponse.getEntity();
				// The body is returned whatever the HTTP status is.
				return EntityUtils.toString(entity);
		} catch (ConnectTimeoutException e) {
			throw new CodeException(CodeException.TIMEOUT);
		} catch (Exception e) {
			throw new CodeException(CodeException.LOAD_FAILED);
		}
	}

	public static String sendPostRequest(String url, LinkedHashMap<String, String> params) throws CodeException {
        return sendPostRequest(url, params, null);
    }

	/**
	 * Mutates the caller's map: version (the given one, or the app's version name when empty) and
	 * session_id are added, overwriting any keys of those names.
	 */
	public static String sendPostRequest(String url, LinkedHashMap<String, String> params, String version) throws CodeException {
		String requestUrl = UrlUtil.checkHostEnvironment(url);
        if(!TextUtils.isEmpty(version)){
            params.put("version", version);
        }else {
            params.put("version", Tools.getVersionName(QuavoliaApplication.context));
        }
        params.put("session_id", UserApi.getSessionId());
        // A fresh client per call, with 30 second connect and socket timeouts, released by the
        // shutdown in finally.
        DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(requestUrl);
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.SO_TIMEOUT, 30000);
		httpclient.getParams().setIntParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
		List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
		Set<String> keys = params.keySet();
		if (keys != null && keys.size() > 0) {
			for (String key : keys) {
				String value = params.get(key);
				paramsList.add(new BasicNameValuePair(key, value));
			}
		}

		try {
			httpRequest
					.setEntity(new UrlEncodedFormEntity(paramsList, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			return EntityUtils.toString(httpResponse.getEntity());
		} catch (ConnectTimeoutException e) {
			throw new CodeException(CodeException.TIMEOUT);
		} catch (Exception e) {
			throw new CodeException(CodeException.LOAD_FAILED);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	public static String sendGetRequestForPhthon(String url, LinkedHashMap<String, String> params) throws CodeException {
		return sendGetRequestForPhthon(url, params, null);
	}

	public static String sendGetRequestForPhthon(String url, LinkedHashMap<String, String> params, String version) throws CodeException {
		String requestUrl = UrlUtil.checkHostEnvironment(url);
		StringBuffer urls = new StringBuffer(requestUrl);

		DefaultHttpClient client;

		// A '?' is added only when absent, and then the pairs follow directly; for example,
		// "items" with {p: "1", q: "2"} becomes "items?p=1&q=2".
		if (!requestUrl.contains("?")) {
			urls.append("?");
		}

		Set<String> keys = params.keySet();
		if (keys != null && !keys.isEmpty()) {
			for (String key : keys) {
				String value = params.get(key);

                try {
                    value = URLEncoder.encode(value, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

				urls.append(key).append('=').append(value).append('&');
			}

			int len = urls.length();
			if (urls.lastIndexOf("&") == len - 1) {
				urls.delete(len - 1, len);
			}
		}

		client = CustomerHttpClient.getHttpClient();

		try {
			HttpGet httpRequest = new HttpGet(urls.toString());
            httpRequest.addHeader("Accept", "application/json");
            httpRequest.addHeader("Content-Type", "application/json; charset=UTF-8");

            String token = AccountApi.getLocalToken();
            if (!TextUtils.isEmpty(AccountApi.getLocalToken())) {
                    // Basic credentials are the token with an empty password: token "abc" encodes
                    // "abc:" to "YWJjOg==" and sends "basic YWJjOg==". The newline removal is
                    // needed because Base64.DEFAULT ends its output with a line break.
                    byte[] encode = Base64.encode(token.concat(":").getBytes(), Base64.DEFAULT);
                    token = "basic ".concat(new String(encode)).replaceAll("\n", "");
                    httpRequest.addHeader("Authorization", token);
            }
            if(!TextUtils.isEmpty(version)){
                // On this GET the version goes as a header, not as a query parameter.
                httpRequest.addHeader("version", version);
            }

            HttpResponse httpResponse = client.execute(httpRequest);
            // The body is read before the status check so that an error reply can be parsed for
            // its code.
            String result = EntityUtils.toString(httpResponse.getEntity());
            int statusCode = httpResponse.getStatusLine().getStatusCode();
            // A non-200 body must be JSON with a code field, otherwise the call fails with
            // LOAD_FAILED. Codes other than 1002 and 1003 fall through, and the error body is
            // returned as the result.
            if (statusCode != 200) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.getInt("code");
                    // token失效时重新获取token后重试
                    if (code == 1002 || code == 1003) {
                        if (!getToken()) {
                            throw new CodeException(CodeException.LOAD_FAILED);
                        } else {
                            // Repeats the whole request with the refreshed token; the repeat's
                            // result or exception replaces this one.
                            result = sendGetRequestForPhthon(requestUrl, params, version);
                        }
                    }
                } else {
                    throw new CodeException(CodeException.LOAD_FAILED);
                }
            }

            return result;
		} catch (ConnectTimeoutException e) {
			throw new CodeException(CodeException.TIMEOUT);
		} catch (Exception e) {
			throw new CodeException(CodeException.LOAD_FAILED);
		}
	}

	/**
	 *
	 * @param url
	 * @param params
	 * @param version
	 * @return [0]-应答码 [1]-应答内容
	 */
	public static String[] sendPostRequestForPhthon(String url, LinkedHashMap<String, String> params, String version) throws CodeException {
        // Returns status and body as they come, with no token retry; getToken depends on this
        // overload, so a refresh cannot trigger another refresh.
        String requestUrl = UrlUtil.checkHostEnvironment(url);
        String[] result = new String[2];
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httpRequest = new HttpPost(requestUrl);
        httpRequest.addHeader("Accept", "application/json");
        httpRequest.addHeader("Content-Type", "application/json; charset=UTF-8");
        String token = AccountApi.getLocalToken();
        if (!TextUtils.isEmpty(AccountApi.getLocalToken())) {
            byte[] encode = Base64.encode(token.concat(":").getBytes(), Base64.DEFAULT);
            token = "basic ".concat(new String(encode)).replaceAll("\n", "");
            httpRequest.addHeader("Authorization", token);
        }

        if(!TextUtils.isEmpty(version)){
            httpRequest.addHeader("version", version);
        }

        JSONObject obj = new JSONObject();
        httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);
        httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        // Null or empty params give the body "{}"; otherwise values go in as JSON strings in a
        // flat object, one key each.
        if (params != null) {
            if (!params.isEmpty()) {
                Set<String> keys = params.keySet();
                for (String key : keys) {
                    String value = params.get(key);
                    try {
                        obj.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            httpRequest.setEntity(new StringEntity(obj.toString(), "UTF-8"));
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            // The status is kept as text, for example "200", for callers to compare.
            result[0] = String.valueOf(httpResponse.getStatusLine().getStatusCode());
            result[1] = EntityUtils.toString(httpResponse.getEntity());

            return result;
        } catch (ConnectTimeoutException e) {
            throw new CodeException(CodeException.TIMEOUT);
        } catch (Exception e) {
            throw new CodeException(CodeException.LOAD_FAILED);
        } finally {
            httpclient.getConnectionManager().shutdown();
        }
    }

	/**
	 * Returns true only for HTTP 200 with a body code of "0"; getString also turns a numeric 0
	 * into "0". Uses 10 second timeouts, shorter than the other POST.
	 */
	public static boolean sendPostRequestForPhthon(String url, String param) throws CodeException {
		String requestUrl = UrlUtil.checkHostEnvironment(url);
		boolean isSuccess = false;

		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httpRequest = new HttpPost(requestUrl);
		httpRequest.addHeader("Accept", "application/json");
		httpRequest.addHeader("Content-Type", "application/json; charset=UTF-8");
		String token = AccountApi.getLocalToken();
        if(!TextUtils.isEmpty(AccountApi.getLocalToken())) {
            byte[] encode = Base64.encode(token.concat(":").getBytes(), Base64.DEFAULT);
            token = "basic ".concat(new String(encode)).replaceAll("\n", "");
            httpRequest.addHeader("Authorization", token);
        }

		httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 10000);
		httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);

		try {
			httpRequest.setEntity(new StringEntity(param, "UTF-8"));
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			String sendResult = EntityUtils.toString(httpResponse.getEntity());
			if (statusCode == 200) {
				JSONObject resultJson = new JSONObject(sendResult);
				String code = resultJson.getString("code");
				if ("0".equals(code)) {
					return true;
				}
			}
			// Any other reply is parsed again: code 1002 or 1003 refreshes the token and retries,
			// other codes return false, and a body without code gives LOAD_FAILED. Example: status
			// 200 with {"code":5} is not "0" and has code 5, so the method returns false.
			JSONObject json = new JSONObject(sendResult);
			if (json != null && json.has("code")) {
				int code = json.getInt("code");
				// token失效时重新获取token后重试
				if (code == 1002 || code == 1003) {
					isSuccess = getToken();
					if (!isSuccess) {
						throw new CodeException(CodeException.LOAD_FAILED);
					} else {
						// The retry's own outcome becomes the return value, including a further
						// refresh if the token is rejected again.
						isSuccess = sendPostRequestForPhthon(requestUrl, param);
					}
				}
			} else {
				throw new CodeException(CodeException.LOAD_FAILED);
			}

		} catch (ConnectTimeoutException e) {
			throw new CodeException(CodeException.TIMEOUT);
		} catch (Exception e) {
			throw new CodeException(CodeException.LOAD_FAILED);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return isSuccess;
	}

	/**
	 * 获取token
	 * 
	 * @return
	 * @throws Exception
	 */
	private static boolean getToken() throws Exception {
		// Picks credentials from the stored account type: mobile accounts send account and
		// password, while the three social types send openId with an empty secret under
		// use_csu_social.
		int accountType = PrefUtil.getInt("accountType");
		String account = "";
		String pass = "";

		switch (accountType) {
			case Constant.accountType.user_csu_mobile:
				account = PrefUtil.getString("account");
				pass = PrefUtil.getString("password");
				break;

			case Constant.accountType.user_csu_wechat:
			case Constant.accountType.user_csu_weibo:
			case Constant.accountType.user_csu_qq:
				// 第三方登录统一使用openId
				account = PrefUtil.getString("openId");
				accountType = Constant.accountType.use_csu_social;
				break;

			default:
				break;

		}

		// 未登录时使用默认账号
		if (TextUtils.isEmpty(account)) {
			// With no stored account, including unknown account types, the app's own account is
			// sent with type app.
			account = "YOUR_DEFAULT_ACCOUNT";
			pass = "YOUR_DEFAULT_SECRET";

	      accountType = Constant.accountType.app;
		}

		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", account);
		params.put("secret", pass);
		params.put("type", String.valueOf(accountType));
		params.put("device",  ImeilUtil.getIMEI(ModelInit.getContext()));

		// Calls the array overload, which never refreshes tokens, and ignores its status: only a
		// token field in the body counts as success.
		String[] result = sendPostRequestForPhthon(API.getToken, params, null);
		JSONObject json = new JSONObject(result[1]);
		if (json != null && json.has("token")) {
			String token = json.getString("token");
			// Saving it makes every later Authorization header use the new token; all other
			// outcomes throw instead of returning false.
			AccountApi.freshLocalToken(token);
		} else {
			throw new CodeException(CodeException.LOAD_FAILED);
		}

		return true;
	}
}
