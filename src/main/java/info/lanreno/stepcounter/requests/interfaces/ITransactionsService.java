/*
 * Declares trading endpoints for listing deals, fetching and creating orders, listing sellable
 * assets and open sell orders, placing a deal, paying and reading market price parameters. Every
 * method is a POST whose only input is one aes_data query value, so no request body is sent, and
 * each reply arrives as an RxJava Observable of BaseModel. sellDeal nests SaleAssetsModel inside a
 * BaseDeal wrapper, and paydeal and pay both return a bare string payload.
 */
package info.lanreno.stepcounter.requests.interfaces;

import info.lanreno.stepcounter.model.BaseDeal;
import info.lanreno.stepcounter.model.BaseModel;
import info.lanreno.stepcounter.model.MarketPriceModel;
import info.lanreno.stepcounter.model.OrderRequest;
import info.lanreno.stepcounter.model.SaleAssetsDetailModel;
import info.lanreno.stepcounter.model.SaleAssetsModel;
import info.lanreno.stepcounter.model.SellDealModel;
import info.lanreno.stepcounter.model.TransactionsBaseModel;

import java.util.List;

import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The imported Observable and the fully qualified rx.Observable name one RxJava type, so both
 * spellings below are interchangeable.
 */
public interface ITransactionsService {

    /*交易列表*/
    @POST("v3/appdeal/getdeal")
    Observable<BaseModel<List<TransactionsBaseModel>>> getDeal(@Query("aes_data") String data);

    /*获取订单*/
    @POST("v3/appdeal/getorder")
    Observable<BaseModel<OrderRequest>> getorder(@Query("aes_data") String data);

    /*生成订单*/
    @POST("v3/appdeal/selldeal")
    Observable<BaseModel<BaseDeal<SaleAssetsModel>>> sellDeal(@Query("aes_data") String data);

    /*支付获取交易模型*/
    @POST("v3/appdeal/paydeal")
    Observable<BaseModel<String>> paydeal(@Query("aes_data") String data);


    /**
     * 可交易资产列表
     */
    @POST("v3/appdeal/getuserselldeal")
    rx.Observable<BaseModel<List<SaleAssetsModel>>> getuserselldeal(@Query("aes_data") String data);

    /**
     * App 指定交易
     */
    @POST("v3/appdeal/insertdeal")
    rx.Observable<BaseModel<SellDealModel>> insertdeal(@Query("aes_data") String data);

    /**
     * 支付
     */
    @POST("v3/appdeal/pay")
    rx.Observable<BaseModel<String>> pay(@Query("aes_data") String data);

    /**
     * 获取交易挂单列表
     */
    @POST("v3/appdeal/getorderselllist")
    rx.Observable<BaseModel<List<SaleAssetsDetailModel>>> getorderselllist(@Query("aes_data") String data);

    /**
     * 获取市场价格参数
     */
    @POST("v3/appdeal/getparam")
    rx.Observable<BaseModel<MarketPriceModel>> getParam(@Query("aes_data") String data);
}
