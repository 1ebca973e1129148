/*
 * Builds one Retrofit instance on the first call, with 60-second read and connect timeouts and
 * Gson conversion, then returns a new OpenAiApi proxy from it on each call. The base URL comes
 * from the openai.baseUrl system property, read only at that first build, so later changes to the
 * property do not apply.
 */
package openai;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class ApiFactory {
    private static Retrofit retrofit;

    public static OpenAiApi getApi() {
        if (retrofit == null) {
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("openai.baseUrl", "https://api.openai.com/v1/"))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(okHttpClient)
                    .build();
        }

        return retrofit.create(OpenAiApi.class);
    }
}
