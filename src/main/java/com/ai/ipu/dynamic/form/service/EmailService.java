/*
 * Sends an email through an HTTP push service whose base URL comes from the email.pushUrl
 * property. sendEmail calls three endpoints in order: login trades the user id and password for a
 * session id, toMail sets the sender and recipients for that session, and textMailWithAttach sends
 * the subject, content and attachment list along with the user key. Each step posts JSON through
 * httpPost and treats any resultCode other than "0" as failure, reporting error 601, 602 or 603
 * with the service's resultMsg. Transport, status and parse failures are reported as 604.
 */
package com.ai.ipu.dynamic.form.service;

import com.ai.ipu.basic.util.IpuUtility;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class EmailService {
    @Value("${email.pushUrl}")
    private String pushUrl;
    public void sendEmail(String userId, String password,String userKey,
                          String fromMail, List<String> receiveEmails,
                          String subject, String content, List<String> attachs)
            throws Exception {
        // The order matters: both later calls need the session id from login, and the recipients
        // are set before the mail body is sent.
        String sessionId = login(userId, password);
        toMail(userId, sessionId, fromMail, receiveEmails);
        textMailWithAttach(userId, sessionId, userKey, subject, content, attachs);
    }

    private String login(String userId, String password) throws Exception {
        JSONObject param = new JSONObject();
        // The user id is sent under the key "telephone".
        param.put("telephone", userId);
        param.put("password", password);
        JSONObject result = httpPost(
                pushUrl + "/login", param,
                false);
        // On success the session id is nested inside the result object, under sessionId.
        if ("0".equals(result.getString("resultCode"))) {
            return result.getJSONObject("result").getString("sessionId");
        } else {
            IpuUtility.errorCode("601", result.getString("resultMsg"));
        }
        return null;
    }

    private void toMail(String userId, String sessionId, String fromMail,
                        List<String> receiveEmails) throws Exception {
        JSONObject param = new JSONObject();
        param.put("userId", userId);
        param.put("sessionId", sessionId);
        param.put("fromMail", fromMail);
        // The recipient list is put in as is, so it is serialised as a JSON array.
        param.put("receiveEmails", receiveEmails);
        JSONObject result = httpPost(pushUrl + "/toMail", param,
                false);
        if (!"0".equals(result.getString("resultCode"))) {
            IpuUtility.errorCode("602", result.getString("resultMsg"));
        }
    }

    private void textMailWithAttach(String userId, String sessionId,String userKey,
                                    String subject, String content, List<String> attachs)
            throws Exception {
        JSONObject param = new JSONObject();
        param.put("userId", userId);
        param.put("sessionId", sessionId);
        param.put("userKey", userKey);
        param.put("subject", subject);
        param.put("content", content);
        // The attachment list is likewise sent as a JSON array, together with the user key from
        // the caller.
        param.put("attachs", attachs);
        JSONObject result = httpPost(
                pushUrl + "/textMailWithAttach", param,
                false);
        if (!"0".equals(result.getString("resultCode"))) {
            IpuUtility.errorCode("603", result.getString("resultMsg"));
        }
    }

    private JSONObject httpPost(String url, JSONObject jsonParam,
                                boolean noNeedResponse) throws Exception {
        // A new client is built for each request, and its connection manager is shut down in
        // finally, so connections are never reused across calls.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        JSONObject jsonResult = null;
        HttpPost method = new HttpPost(url);
        try {
            // A null parameter sends the POST with no body.
            if (null != jsonParam) {
                // 解决中文乱码问题
                StringEntity entity = new StringEntity(jsonParam.toString(),
                        "utf-8");
                entity.setContentEncoding("UTF-8");
                entity.setContentType("application/json");
                method.setEntity(entity);
            }
            HttpResponse result = httpClient.execute(method);
            // The URL is decoded after the request has been sent, and is used only in error
            // messages.
            url = URLDecoder.decode(url, "UTF-8");
            /**
             * 请求发送成功，并得到响应
             */
            if (result.getStatusLine().getStatusCode() == 200) {
                String str = "";
                try {
                    /**
                     * 读取服务器返回过来的json字符串数据
                     */
                    str = EntityUtils.toString(result.getEntity());
                    // With noNeedResponse the body is still read, but null is returned. Every
                    // caller here passes false.
                    if (noNeedResponse) {
                        return null;
                    }
                    /**
                     * 把json字符串转换成json对象
                     */
                    jsonResult = JSONObject.parseObject(str);
                } catch (Exception e) {
                    // A failure while reading or parsing the body is reported as 604, together
                    // with the decoded URL.
                    IpuUtility.errorCode("604", url, e.getMessage());
                }
            } else {
                IpuUtility.errorCode("604", url, result.getStatusLine().toString());
            }
        } catch (IOException e) {
            IpuUtility.errorCode("604", url, e.getMessage());
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        // Stays null when the response was not parsed.
        return jsonResult;
    }
}
