package t.me.blakeblame.berrywitched

data class S(
    val url: String,
    val additionalHttpHeaders: Map<String, String> = emptyMap()
)
