/*
 * Sends the app's two GET requests through one Retrofit client with Gson parsing and RxJava 2
 * calls. Each public method builds the full URL with url(), gets an Observable from Api and hands
 * it to request(). request() runs the call on the io scheduler and delivers the parsed bean or the
 * error message to the RequestBack on the main thread. The server property is read on every call,
 * so setting it later redirects the next request.
 */
package cn.lanlelio.pixaloop.rxjava;

import cn.lanlelio.pixaloop.Constants;
import cn.lanlelio.pixaloop.bean.AppSeeEntity;
import cn.lanlelio.pixaloop.bean.VideoBean;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The app's two requests. The system property "pixaloop.server" (e.g. http://127.0.0.1:8080),
 * when set, takes the place of the scheme and host of both URLs.
 */
public class HttpUtils {

    interface Api {
        @GET
        Observable<AppSeeEntity> getAdInfo(@Url String url);

        @GET
        Observable<VideoBean> getDataChannel(@Url String url, @QueryMap Map<String, String> params);
    }

    /** Every request names its whole URL, so the base URL is only a placeholder. */
    private static final Api API = new Retrofit.Builder()
            .baseUrl(Constants.URL_HOME + "/")
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(Api.class);

    private HttpUtils() {
    }

    public static void getAdInfo(RequestBack<AppSeeEntity> back) {
        request(API.getAdInfo(url(Constants.URL_GET_APPSEE_INFO)), back);
    }

    public static void getDataChannel(Map<String, String> params, RequestBack<VideoBean> back) {
        // Each map entry becomes one query parameter appended to URL_HOME.
        request(API.getDataChannel(url(Constants.URL_HOME), params), back);
    }

    private static String url(String url) {
        String server = System.getProperty("pixaloop.server");
        return server == null ? url : url.replaceFirst("^\\w+://[^/]+", server);
    }

    private static <T> void request(Observable<T> observable, final RequestBack<T> back) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T bean) {
                        back.success(bean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // String.valueOf turns a null message into the text "null", so error never
                        // receives null.
                        back.error(String.valueOf(throwable.getMessage()));
                    }
                });
    }
}
