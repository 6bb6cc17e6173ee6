package chat.home.base.filter

/** The ids of the messages the message list has filtered out in this session. */
object MessageFilterCache {
    private val filtered = HashSet<String>()

    @JvmStatic
    fun clear() = synchronized(filtered) { filtered.clear() }
}
