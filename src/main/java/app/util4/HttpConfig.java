/*
 * Singleton holding one OkHttpClient, which HttpClientFactory builds on the first getClient call;
 * every caller then shares that client's connection pool and dispatcher.
 */
package app.util4;

import app.network.HttpClientFactory;
import okhttp3.OkHttpClient;

public class HttpConfig {

    public static HttpConfig instance;
    private OkHttpClient client;

    private HttpConfig(){}

    public static HttpConfig getInstance(){
        if(instance == null){
            synchronized (HttpConfig.class){
                if(instance == null){
                    instance = new HttpConfig();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient(){
        if(client == null){
            client = HttpClientFactory.createClient();
        }
        return client;
    }

}
