package info.lanreno.stepcounter.model;

/**
 * 服务端返回的统一结构: {"code":0,"message":"...","result":...}
 * code 为 0 表示成功; result 的类型由调用方的泛型决定。
 * 经 Retrofit 返回时由 ResultJsonCayptoDeser 解析(result 也可以是加密串),
 * 直接用 Gson 解析时字段名即 JSON 的键名。
 */
public class BaseModel<T> {
    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
