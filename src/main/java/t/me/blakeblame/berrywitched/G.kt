/*
 * Holds three string constants, each computed once when G is first accessed by passing an encoded
 * literal to deku.
 */
package t.me.blakeblame.berrywitched

internal object G {
    val l: String = deku("=UWbhxmQltWYsJ0Ll1mL09yL6MHc0RHa")

    val i: String = deku("=UWbhxmQltWYsJ0Ll1mL09yL6MHc0RHagcL04CNI7CNsQ3L04C9sQjL0AGtvQDStQLY05CNsQfY0wCtuQHY0gAL0CGdgRnL0DG9uQDL02CtvQ/L0gwivQ3L0wCtsQ7L0AGNuQbY04CNhRjL00CtvQzL0g4L07C9iRHL0gUL04CdvQXL02CtvQvL04CNgR/J0gEStQjL09CNsQzL04CdvQLJ0")

    val s: String = deku("==gLl1WYsJWZrFGbi5SZt5Cd")
}
