/*
 * Turns a server reply object with code, message and result into a BaseModel or a subclass
 * instance, decrypting the result first when it arrives as a JSON string but a structured type is
 * wanted. deserialize builds the instance with newModel and copies code and message. It then asks
 * resultType for BaseModel's generic argument, found by walking the generic superclass chain. That
 * type decides both whether decryption applies and what the Gson context turns the result into.
 * Decryption goes through the CryptoUtils singleton, and its failures come back as
 * JsonParseException.
 */
package info.lanreno.stepcounter.utils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import info.lanreno.stepcounter.model.BaseModel;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析服务端返回的 BaseModel: {"code":0,"message":"...","result":...}
 * result 可以直接是 JSON(对象、数组、文本、数字), 也可以是加密串: 当要求的 result 类型是
 * 对象或列表(不是 String, 也不是未指定)而 result 是一个 JSON 字符串时, 该串是
 * CryptoUtils 加密后的 JSON 文本, 解密后再解析。
 * 空串或 null 的 result 得到 null。
 * 要求的类型可以是 BaseModel&lt;X&gt;, 也可以是继承 BaseModel&lt;X&gt; 的类。
 */
public class ResultJsonCayptoDeser implements JsonDeserializer<BaseModel<?>> {

    @Override
    public BaseModel<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A JSON array, primitive or JSON null yields null, not an empty model.
        if (json == null || !json.isJsonObject()) {
            return null;
        }
        JsonObject object = json.getAsJsonObject();
        BaseModel<Object> model = newModel(typeOfT);
        // A missing or null code or message leaves the field as the new instance holds it;
        // getAsInt also accepts a numeric string such as "12".
        if (object.has("code") && !object.get("code").isJsonNull()) {
            model.setCode(object.get("code").getAsInt());
        }
        if (object.has("message") && !object.get("message").isJsonNull()) {
            model.setMessage(object.get("message").getAsString());
        }
        JsonElement result = object.get("result");
        if (result != null && !result.isJsonNull()) {
            Type resultType = resultType(typeOfT);
            // Example: for BaseModel<UserInfoModel> a string result is decrypted, while for
            // BaseModel<String> or a raw BaseModel (Object) it is kept as text; object and array
            // results are never decrypted.
            if (resultType != String.class && resultType != Object.class && result.isJsonPrimitive() && result.getAsJsonPrimitive().isString()) {
                String encrypted = result.getAsString();
                // An empty string returns the model with no result, before CryptoUtils is called.
                if (encrypted.length() == 0) {
                    return model;
                }
                try {
                    // Any exception from decrypting or from parsing the decrypted text is wrapped,
                    // with the cause kept.
                    result = new JsonParser().parse(CryptoUtils.getInstance().decrypt(encrypted));
                } catch (Exception e) {
                    throw new JsonParseException("result 解密失败", e);
                }
            }
            // Deserializing through the context lets adapters registered on the same Gson handle
            // resultType.
            model.setResult(context.deserialize(result, resultType));
        }
        return model;
    }

    /**
     * 按要求的类型创建实例(BaseModel 或其子类)
     */
    @SuppressWarnings("unchecked")
    private static BaseModel<Object> newModel(Type typeOfT) {
        // Only a Class or a ParameterizedType is expected here; any other Type kind fails the cast
        // with ClassCastException.
        Class<?> raw = typeOfT instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) typeOfT).getRawType() : (Class<?>) typeOfT;
        try {
            // The class needs an accessible no-argument constructor; an abstract class or a
            // failing constructor ends in JsonParseException naming the class.
            return (BaseModel<Object>) raw.newInstance();
        } catch (Exception e) {
            throw new JsonParseException("无法创建 " + raw.getName(), e);
        }
    }

    /**
     * BaseModel 的泛型参数; 未给出时为 Object
     */
    private static Type resultType(Type type) {
        // Example: for class R extends BaseModel<UserInfoModel>, the first pass moves from R to
        // its generic superclass BaseModel<UserInfoModel>, and the second pass returns
        // UserInfoModel.
        while (type != null) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterized = (ParameterizedType) type;
                if (parameterized.getRawType() == BaseModel.class) {
                    Type argument = parameterized.getActualTypeArguments()[0];
                    // A List<X> argument is returned whole; a type variable or wildcard gives
                    // Object, which turns decryption off.
                    return argument instanceof Class || argument instanceof ParameterizedType ? argument : Object.class;
                }
                // A parameterized subclass such as S<T> continues with the superclass of its raw
                // class.
                type = ((Class<?>) parameterized.getRawType()).getGenericSuperclass();
            } else if (type instanceof Class && type != BaseModel.class) {
                type = ((Class<?>) type).getGenericSuperclass();
            } else {
                // Raw BaseModel, or any other Type kind, stops the walk; Object's null superclass
                // also ends the loop.
                break;
            }
        }
        return Object.class;
    }
}
