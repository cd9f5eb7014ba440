/*
 * Holds one user's profile fields, plus a shared instance created empty on first access.
 * destroyInstance clears it, so the next access returns a new blank User rather than the earlier
 * values.
 */
package br.com.selmero.frete.minimo.Model

class User: Cloneable {
    var uid: String? = null
    var name: String? = null
    var email: String? = null
    var created: Long? = null
    var lastSignIn: Long? = null
    var typeUser: String? = null

    /**
     * Every field is a String or a Long, which cannot be changed in place, so the shallow copy
     * from super.clone acts as an independent record.
     */
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {

        private var instanceUser: User? = null

        /**
         * Instance.
         *
         * @return the user
         */
        val instance: User
            get() {
                if (instanceUser == null) {
                    instanceUser = synchronized(User::class) {
                        User()
                    }
                }
                return instanceUser!!
            }

        fun destroyInstance() {
            User.instanceUser = null
        }
    }
}
