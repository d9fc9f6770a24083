/*
 * Sends the fast-registration request and returns the value JsonParser.parseFastRegister reads
 * from the response JSON, or null when the response is unsuccessful or has no data.
 */
package com.weldeno.login;

import org.json.JSONObject;

import com.weldeno.http.HttpClient;
import com.weldeno.http.HttpRequest;
import com.weldeno.http.HttpResponse;
import com.weldeno.util.JsonParser;

/**
 * 快速注册接口
 */
public class FastRegApi {

    private static final String API_NAME = "LoginRequestApi";

    public static String fastRegister() {

        HttpRequest request = new HttpRequest();

        request.setPath("register/fastReg");
        request.setCommon();
        request.build();

        // execute returns the response directly, so fastRegister waits for the request to complete
        // before returning.
        HttpResponse<JSONObject> response = HttpClient.execute(request);
        if (response.isSuccess()) {
            JSONObject jsonObject = response.data;
            if (jsonObject != null) {
                return JsonParser.parseFastRegister(jsonObject);
            }
        }

        return null;
    }
}
