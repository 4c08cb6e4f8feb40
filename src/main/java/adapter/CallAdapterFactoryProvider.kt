package adapter

import java.lang.reflect.Type
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Every ApiService method is a suspend function, which Retrofit handles itself, so this factory
 * adapts nothing and Retrofit falls back to its built-in adapters.
 */
object CallAdapterFactoryProvider {
    fun create(): CallAdapter.Factory = object : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? = null
    }
}
