// Stand-in for the Firebase Realtime Database: a plain stand-in that keeps what is written in
// memory, since no Firebase server can be reached here. Only the members that the app calls.
// See README.md.
package com.google.firebase.database

class FirebaseDatabase private constructor() {

    internal val values = HashMap<String, Any?>()

    fun getReference(path: String) = DatabaseReference(this, path)

    companion object {
        private val instance = FirebaseDatabase()

        fun getInstance() = instance
    }
}

class DatabaseReference(private val database: FirebaseDatabase, private val path: String) {

    fun child(pathString: String) = DatabaseReference(database, "$path/$pathString")

    /**
     * Returns nothing, where Firebase's setValue returns a Task that completes once the server has
     * taken the write.
     */
    fun setValue(value: Any?) {
        database.values[path] = value
    }
}
