package okhttp3

import java.io.IOException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.util.concurrent.TimeUnit
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Observes, modifies, and potentially short-circuits requests going out and the corresponding
 * responses coming back in. Typically interceptors add, remove, or transform headers on the request
 * or response.
 */
fun interface Interceptor {
  /**
   * Listing the clone and crypto exceptions lets Java callers propagate them from intercept
   * without wrapping.
   */
  @Throws(
    IOException::class,
    CloneNotSupportedException::class,
    InvalidAlgorithmParameterException::class,
    InvalidKeyException::class,
    NoSuchAlgorithmException::class,
    NoSuchProviderException::class,
    BadPaddingException::class,
    IllegalBlockSizeException::class,
    NoSuchPaddingException::class,
  )
  fun intercept(chain: Chain): Response

  interface Chain {
    fun request(): Request

    @Throws(
      IOException::class,
      CloneNotSupportedException::class,
      InvalidAlgorithmParameterException::class,
      InvalidKeyException::class,
      NoSuchAlgorithmException::class,
      NoSuchProviderException::class,
      BadPaddingException::class,
      IllegalBlockSizeException::class,
      NoSuchPaddingException::class,
    )
    /**
     * Returns the response from the rest of the chain for this request, which may differ from
     * request().
     */
    fun proceed(request: Request): Response

    /**
     * Nullable, since this chain may not hold a connection.
     */
    fun connection(): Connection?

    fun call(): Call

    fun connectTimeoutMillis(): Int

    /**
     * Returns a chain with the new timeout rather than changing this one; 5 with SECONDS reads
     * back as 5000 milliseconds.
     */
    fun withConnectTimeout(
      timeout: Int,
      unit: TimeUnit,
    ): Chain

    fun readTimeoutMillis(): Int

    fun withReadTimeout(
      timeout: Int,
      unit: TimeUnit,
    ): Chain

    fun writeTimeoutMillis(): Int

    fun withWriteTimeout(
      timeout: Int,
      unit: TimeUnit,
    ): Chain
  }

  companion object {
    /**
     * Constructs an interceptor for a lambda. This compact syntax is most useful for inline
     * interceptors.
     *
     * ```kotlin
     * val interceptor = Interceptor { chain: Interceptor.Chain ->
     *   chain.proceed(chain.request())
     * }
     * ```
     */
    inline operator fun invoke(crossinline block: (chain: Chain) -> Response): Interceptor =
      Interceptor { chain -> block(chain) }
  }
}
