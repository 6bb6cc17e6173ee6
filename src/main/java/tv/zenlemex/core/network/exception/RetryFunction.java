package tv.zenlemex.core.network.exception;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: a failed network read (IOException) is tried again after a second, at most three
 * times; a server error (ApiException) or any other failure ends the stream.
 */
public class RetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {
    private static final int MAX_RETRIES = 3;
    private int retries;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(error -> error instanceof IOException && ++retries <= MAX_RETRIES
                ? Observable.timer(1, TimeUnit.SECONDS)
                : Observable.error(error));
    }
}
