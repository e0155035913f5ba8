package unnamed;

import retrofit2.Call;

/**
 * A Retrofit call of the older interfaces, as EzvizCallAdapterFactory hands it out.
 */
public final class EzvizCall<T> {
    private final Call<T> call;

    public EzvizCall(Call<T> call) {
        this.call = call;
    }
}
