/*
 * Sends Volley requests through the shared queue held by AppVarManager and turns each JSON reply
 * into a success or failure call on a ResponseCallback. Five core methods build the request: form
 * GET, form POST with or without params, multipart POST, and JSON-body POST. Each attaches the
 * HeaderUtils headers and enqueues the request. Their listeners read the reply's ErrorCode and
 * pass codes 0 and 4 on as success and the others as failure. Code 1 also makes refreshLogin log
 * in again with the saved account to store a new token. The short public methods at the end only
 * forward to the core ones.
 */
package wxsh.cardmanager.http;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

import wxsh.cardmanager.BaseApplication;
import wxsh.cardmanager.beans.LoginInfo;
import wxsh.cardmanager.beans.staticbean.DataEntity;
import wxsh.cardmanager.http.ResponseCallbacks.ResponseCallback;
import wxsh.cardmanager.http.client.RequestParams;
import wxsh.cardmanager.util.AppVarManager;
import wxsh.cardmanager.util.DebugLogger;
import wxsh.cardmanager.util.HeaderUtils;
import wxsh.cardmanager.util.MoneyUtil;
import wxsh.cardmanager.util.PrefsUtil;
import wxsh.cardmanager.util.StringUtils;

public class HttpRequester {

  /**
   * Created on the first getInstance call. The public constructor can still make other instances,
   * which behave the same because the class keeps no other instance state.
   */
  public static HttpRequester instance;

  public HttpRequester() {
  }

  /**
   * The Context is not stored.
   */
  private HttpRequester(Context context) {
  }

  /**
   * synchronized, so two threads calling at once both get the single instance made here.
   */
  public synchronized static HttpRequester getInstance(Context context) {
    if (instance == null) {
      instance = new HttpRequester(context);
    }
    return instance;
  }

  /**
   * GET请求，返回字符串
   *
   * @param url 请求地址
   */
  public void getString(
      String url,
      final ResponseCallbacks.ResponseCallback<String> callback) {
    // Any exception while building or enqueuing the request reaches onFailure with an empty
    // string.
    try {
      FormRequest jsonObjectRequest = new FormRequest(url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              // onSuccess may throw JSONException. If it does, this catch then calls
              // onFailure(""), so one reply can trigger both callbacks.
              try {
                Log.i(tag, "onResponse: " + response);
                JSONObject json = new JSONObject(response);
                // ErrorCode must be an int field. A reply that is not JSON, or lacks the field,
                // throws into the catch and gives onFailure(""). For example, ErrorCode 4 goes to
                // onSuccess, while ErrorCode 7 goes to onFailure with the ErrorMessage text.
                int errorCode = json.getInt("ErrorCode");
                if (errorCode == 0 || errorCode == 4) {
                  if (callback != null) {
                    callback.onSuccess(response);
                  }
                } else if (errorCode == 1) {
                  // refreshLogin only enqueues the login request, so the caller's onFailure below
                  // runs before any new token is stored.
                  refreshLogin();
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                } else {
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                  callback.onFailure("");
                }
              }

            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            // Falls back to "" when the error or its message is missing, so the callback never
            // gets null here.
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });

      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  /**
   * POST请求，返回字符串
   *
   * @param url      请求地址
   * @param callback 返回回调
   */
  public void postString(String url,
                         final ResponseCallback<String> callback) {
    try {
      // 1 为 POST
      FormRequest jsonObjectRequest = new FormRequest(1, url,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              // Same ErrorCode handling as getString; only the HTTP method differs.
              try {
                Log.i(tag, "onResponse: " + response);
                JSONObject json = new JSONObject(response);
                int errorCode = json.getInt("ErrorCode");
                if (errorCode == 0 || errorCode == 4) {
                  if (callback != null) {
                    callback.onSuccess(response);
                  }
                } else if (errorCode == 1) {
                  refreshLogin();
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                } else {
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                  callback.onFailure("");
                }
              }

            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });
      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  /**
   * Log tag for reply lines. getString and postString log every reply, while the other methods log
   * only when DebugLogger.Config.isEnabled() returns true.
   */
  public static final String tag = "volly_http";

  /**
   * POST请求，提交普通参数
   *
   * @param url      请求地址
   * @param params   请求参数
   * @param callback 返回回调
   */
  public void postParams(String url, RequestParams params,
                         final ResponseCallback<String> callback) {
    try {
      FormRequest jsonObjectRequest = new FormRequest(1, url,
          params != null ? params.getParams() : null, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            if (DebugLogger.Config.isEnabled()) {
              Log.i(tag, "onResponse: " + response);
            }

            JSONObject json = new JSONObject(response);
            int errorCode = json.getInt("ErrorCode");
            if (errorCode == 0 || errorCode == 4) {
              if (callback != null) {
                callback.onSuccess(response);
              }
            } else if (errorCode == 1) {
              refreshLogin();
              if (callback != null) {
                callback.onFailure(json.getString("ErrorMessage"));
              }
            } else if (errorCode == 39) {
              if (callback != null) {
                callback.onFailure(response);
              }
            } else {
              if (callback != null) {
                callback.onFailure(json.getString("ErrorMessage"));
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
              callback.onFailure("");
            }
          }

        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });
      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  public void postParamsPlain(String url, RequestParams params,
                              final ResponseCallback<String> callback) {
    try {
      FormRequest jsonObjectRequest = new FormRequest(1, url,
          params != null ? params.getParams() : null, new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
          try {
            if (DebugLogger.Config.isEnabled()) {
              Log.i(tag, "onResponse: " + response);
            }

            JSONObject json = new JSONObject(response);
            int errorCode = json.getInt("ErrorCode");
            if (errorCode == 0 || errorCode == 4) {
              if (callback != null) {
                callback.onSuccess(response);
              }
            } else if (errorCode == 1) {
              refreshLogin();
              if (callback != null) {
                // Every failure with a parsed reply passes the full JSON text, so callers read
                // ErrorMessage from it themselves. Parse errors and network errors still give ""
                // or the Volley message.
                callback.onFailure(response);
              }
            } else {
              if (callback != null) {
                callback.onFailure(response);
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
              callback.onFailure("");
            }
          }
        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });
      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  public void postJson(String url,
                       RequestParams params,
                       final ResponseCallback<String> callback) {
    try {
      // MultipartRequest receives the RequestParams object itself, not its map as the form
      // requests do.
      MultipartRequest jsonObjectRequest = new MultipartRequest(url, params,
          new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
              try {
                if (DebugLogger.Config.isEnabled()) {
                  Log.i(tag, "onResponse: " + response);
                }

                JSONObject json = new JSONObject(response);
                int errorCode = json.getInt("ErrorCode");
                if (errorCode == 0 || errorCode == 4) {
                  if (callback != null) {
                    callback.onSuccess(response);
                  }
                } else if (errorCode == 1) {
                  refreshLogin();
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                } else {
                  if (callback != null) {
                    callback.onFailure(json.getString("ErrorMessage"));
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
                if (callback != null) {
                  callback.onFailure("");
                }
              }

            }
          }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });
      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  public void postJsonObject(String url, JSONObject jsonObject,
                             final ResponseCallback<String> callback) {
    try {
      // jsonObject may be null, which is what postJsonObject(url, callback) passes.
      HeaderJsonRequest jsonObjectRequest = new HeaderJsonRequest(1, url,
          jsonObject, new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
          // Volley has already parsed the body. It is turned back into text so callbacks get a
          // String like the other methods, then parsed again to read ErrorCode.
          String jsonStr = response.toString();
          try {
            if (DebugLogger.Config.isEnabled()) {
              Log.i(tag, "onResponse: " + jsonStr);
            }

            JSONObject json = new JSONObject(jsonStr);
            int errorCode = json.getInt("ErrorCode");
            if (errorCode == 0 || errorCode == 4) {
              if (callback != null) {
                callback.onSuccess(jsonStr);
              }
            } else if (errorCode == 1) {
              refreshLogin();
              if (callback != null) {
                callback.onFailure(json.getString("ErrorMessage"));
              }
            } else {
              if (callback != null) {
                callback.onFailure(json.getString("ErrorMessage"));
              }
            }
          } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
              callback.onFailure("");
            }
          }

        }
      }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
          if (callback != null) {
            String msg =
                error != null && !StringUtils.isEmpty(error.getMessage()) ? error
                    .getMessage() : "";
            callback.onFailure(msg);
          }
        }
      });
      Map<String, String> map = HeaderUtils.getHeaders();
      jsonObjectRequest.setHeaders(map);
      AppVarManager.getInstance().getRequestQueue().add(jsonObjectRequest);
    } catch (Exception e) {
      e.printStackTrace();
      if (callback != null) {
        callback.onFailure("");
      }
    }
  }

  /**
   * 使用保存的账号密码重新登录并更新 token
   */
  public void refreshLogin() {
    try {
      String shopId = MoneyUtil.getIdPrefix(
          BaseApplication.getInstance().getApplicationContext())
          + MoneyUtil.getIdSuffix();
      shopId = URLEncoder.encode(shopId, "UTF-8");
      // The login uses the account name and password saved under "account_name" and "account_pwd",
      // the device ID and an empty gesture password.
      String account = PrefsUtil.getString(
          BaseApplication.getInstance().getApplicationContext(),
          "account_name");
      String pwd = PrefsUtil.getString(BaseApplication.getInstance()
          .getApplicationContext(), "account_pwd");
      String imeiUUID = MoneyUtil.getDeviceId(BaseApplication.getInstance()
          .getApplicationContext());
      String gesturePass = "";
      String imeiUrl = ApiClient.getInstance()
          .verifyLoginMergeV2(account, pwd, imeiUUID, gesturePass);
      // The login goes through getString, so its reply passes the same ErrorCode handling before
      // it reaches onSuccess here.
      getString(imeiUrl,
          new ResponseCallbacks.ResponseCallback<String>() {

            @Override
            public void onSuccess(String message) {
              parseLogin(message);
            }

            @Override
            public void onFailure(String message) {
              // Failures are dropped, and the stored token stays as it was.
              ignoreFailure(message);
            }

            private void ignoreFailure(String errorMsg) {
            }

            private void parseLogin(String message) {
              try {
                Gson gson = new Gson();
                Type type = new TypeToken<DataEntity<LoginInfo>>() {
                }.getType();
                DataEntity<LoginInfo> response = gson
                    .fromJson(message, type);
                // Only ErrorCode 0 with non-null data updates the token. A reply with code 4 also
                // reaches parseLogin but leaves the token unchanged.
                if (response != null
                    && response.getErrorCode() == 0) {
                  LoginInfo loginInfo = response.getData();
                  if (response.getData() != null) {
                    String loginSign = loginInfo.getToken();
                    AppVarManager.getInstance().setToken(loginSign);
                  }
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          });
    } catch (Exception e) {
      // ignore the exception
    }
  }

  /** GET url, the reply handled as in getString. */
  public void get(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  /** GET url with the params added to its query string. */
  public void get(String url, RequestParams params, ResponseCallback<String> callback) {
    // appendParams joins the params onto the URL, so the request still goes out as a GET.
    getString(appendParams(url, params), callback);
  }

  /**
   * execute, send, sendRequest, request and requestAlt, when given only a URL, all go to getString
   * as a GET.
   */
  public void execute(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  public void send(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  public void send(String url, RequestParams params, ResponseCallback<String> callback) {
    // With params the send, request and post overloads go to postParams as a form POST, so adding
    // params changes the HTTP method.
    postParams(url, params, callback);
  }

  public void sendRequest(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  /** The token goes with the HeaderUtils headers on every request. */
  public void getAuthorized(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  public void request(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  public void request(String url, RequestParams params, ResponseCallback<String> callback) {
    postParams(url, params, callback);
  }

  public void requestWithParams(String url, RequestParams params, ResponseCallback<String> callback) {
    postParams(url, params, callback);
  }

  public void requestAlt(String url, ResponseCallback<String> callback) {
    getString(url, callback);
  }

  /** Form POST whose failures hand back the whole reply. */
  public void requestAlt(String url, RequestParams params, ResponseCallback<String> callback) {
    postParamsPlain(url, params, callback);
  }

  public void requestWithoutParams(String url, ResponseCallback<String> callback) {
    // POSTs with no body, unlike request(url, callback), which sends a GET.
    postString(url, callback);
  }

  public void post(String url, ResponseCallback<String> callback) {
    postString(url, callback);
  }

  public void post(String url, RequestParams params, ResponseCallback<String> callback) {
    postParams(url, params, callback);
  }

  /** Multipart POST, for params that carry files. */
  public void upload(String url, RequestParams params, ResponseCallback<String> callback) {
    postJson(url, params, callback);
  }

  public void postJsonObject(String url, ResponseCallback<String> callback) {
    // JSON POST with a null body object.
    postJsonObject(url, null, callback);
  }

  private static String appendParams(String url, RequestParams params) {
    if (params == null || params.getParams().isEmpty()) {
      return url;
    }
    // Picks the separator from the URL's end and content. "h/p" gets "?", "h/p?a=1" gets "&", and
    // a URL ending in "?" or "&" gets nothing. The params text comes from params.toString().
    String sep = url.endsWith("?") || url.endsWith("&") ? "" : (url.contains("?") ? "&" : "?");
    return url + sep + params.toString();
  }
}
