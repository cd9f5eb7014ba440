/*
 * Holds one cargo record with an id, a type label and its axle counts, plus a shared instance
 * created empty on first access. destroyInstance drops it, so the next access starts a fresh
 * record.
 */
package br.com.selmero.frete.minimo.Model

import java.util.ArrayList

class Cargas: Cloneable {
    var id: Int? = null
    var type: String? = null
    var axles: ArrayList<Int>? = null

    /**
     * super.clone copies fields shallowly, so a clone shares the same axles list object with the
     * original.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        private var instanceCargas: Cargas? = null

        /**
         * Instance.
         *
         * @return the cargas
         */
        val instance: Cargas
            get() {
                if (instanceCargas == null) {
                    instanceCargas = synchronized(Cargas::class) {
                        Cargas()
                    }
                }
                return instanceCargas!!
            }

        fun destroyInstance() {
            Cargas.instanceCargas = null
        }
    }
}
