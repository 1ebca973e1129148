/*
 * Retrofit declarations for posting a JSON ChatRequest to chat/completions with a per-call
 * Authorization header. The Streaming variant hands back the raw body to read as it arrives; the
 * other has Gson parse the whole reply into a ChatCompletion.
 */
package openai;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;

public interface OpenAiApi {

    @Headers("Content-Type: application/json")
    @Streaming
    @POST("chat/completions")
    Call<ResponseBody> streamChatCompletion(
            @Header("Authorization") String token,
            @Body ChatRequest chatRequest
    );

    @Headers("Content-Type: application/json")
    @POST("chat/completions")
    Call<ChatCompletion> chatCompletion(
            @Header("Authorization") String token,
            @Body ChatRequest chatRequest
    );
}
