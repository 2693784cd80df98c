package id.co.pelsavio.brispot;

/**
 * Generic callback through which a caller receives a single result of type T.
 */
public interface ResultCallback<T> {
	void onResult(T result);
}
