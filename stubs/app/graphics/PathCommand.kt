package app.graphics

/**
 * Stands in for AndroidX PathParser.PathDataNode (its constructors are not public): one path
 * command letter with its numeric parameters.
 */
class PathCommand(@JvmField var type: Char, @JvmField var params: FloatArray) {
    constructor(other: PathCommand) : this(other.type, other.params.copyOf())
}
