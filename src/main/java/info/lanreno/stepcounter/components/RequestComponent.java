/*
 * Builds encrypted request bodies. Each init starts a fresh map holding a timestamp and a source,
 * put adds fields in a chain, and build turns the map into JSON and encrypts it with CryptoUtils.
 * Rsa is a separate helper that encrypts a string with the public key stored in assets.
 */
package info.lanreno.stepcounter.components;

import android.util.Base64;

import com.google.gson.Gson;

import info.lanreno.stepcounter.business.CustomAppliction;
import info.lanreno.stepcounter.utils.CryptoUtils;
import info.lanreno.stepcounter.utils.RSAUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;

/**
 * 请求参数组件
 */

public class RequestComponent {
    private RequestComponent instance;

    /**
     * Field initializers run before this constructor body, so request already exists here; a later
     * put with "t" or "source" overwrites these defaults.
     */
    private RequestComponent(){
        request.put("t","" + System.currentTimeMillis() / 1000);
        request.put("source","2");//安卓源码为2
    }
    public static RequestComponent init(){
        return new RequestComponent();
    }
    public RequestComponent put(String key,String val){
        request.put(key,val);
        return this;
    }
    /**
     * Because this is a HashMap, the order of fields in the JSON is not fixed, and a repeated key
     * keeps only its last value.
     */
    HashMap<String,String> request = new HashMap<>();
    public String build(){
        Gson gson = new Gson();
        String requestStr = gson.toJson(request);
        // Stays empty if encryption throws, so callers receive "" instead of an exception.
        String encrypted = "";
        try {
            encrypted = CryptoUtils.getInstance().encrypt(requestStr);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * 使用 RSA加密
     */
    public String Rsa(String data){
        String encryptedBase64 =  "";
        try {
            // Loads the key from the asset on every call, encodes the string with the platform
            // default charset, and Base64-encodes the result with DEFAULT flags, which can insert
            // line breaks. Any failure returns "".
            InputStream inPublic = CustomAppliction.getContext().getResources().getAssets().open("rsa_public_key.pem");
            PublicKey publicKey = RSAUtils.loadPublicKey(inPublic);
            byte[] encryptedData = RSAUtils.encryptData(data.getBytes(),  publicKey);
            encryptedBase64 = Base64.encodeToString(encryptedData, Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedBase64;
    }




}
