/*
 * Uses the same builder pattern as RequestComponent, but each body also carries a "key" value from
 * SharedPreUtil.getNetToken(). build encrypts the JSON with the RSA public key from assets instead
 * of CryptoUtils.
 */
package info.lanreno.stepcounter.components;

import android.util.Base64;

import com.google.gson.Gson;

import info.lanreno.stepcounter.business.CustomAppliction;
import info.lanreno.stepcounter.utils.RSAUtils;
import info.lanreno.stepcounter.utils.SharedPreUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.PublicKey;
import java.util.HashMap;

public class RsaRequestComponent {
    private RsaRequestComponent instance;

    private RsaRequestComponent(){
        request.put("t","" + System.currentTimeMillis() / 1000);
        // The token is read once, when the builder is created, so this instance keeps the old
        // value if the token changes later, unless "key" is set again with put.
        request.put("key",SharedPreUtil.getNetToken());
        request.put("source","2");//安卓源码为2
    }
    public static RsaRequestComponent init(){
        return new RsaRequestComponent();
    }
    public RsaRequestComponent put(String key,String val){
        request.put(key,val);
        return this;
    }
    HashMap<String,String> request = new HashMap<>();
    public String build(){
        Gson gson = new Gson();
        String requestStr = gson.toJson(request);
        // Returns "" when RSA encryption fails, because Rsa catches and swallows the exception.
        return Rsa(requestStr);
    }

    /**
     * 使用 RSA加密
     */
    public String Rsa(String data){
        String encryptedBase64 =  "";
        try {
            // Opens rsa_public_key.pem from assets on each call and Base64-encodes the encrypted
            // bytes with DEFAULT flags.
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
