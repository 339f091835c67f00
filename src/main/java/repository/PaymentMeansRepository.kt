/*
 * Gives Java callers one shared PaymentMeansLoader through a static getter.
 */
package repository

import loader.PaymentMeansLoader

object PaymentMeansRepository {
    private val loader = PaymentMeansLoader()

    @JvmStatic fun getLoader(): PaymentMeansLoader = loader
}
