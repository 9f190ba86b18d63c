package rendering;

/**
 * Stand-in for the colour picker library's wheel renderers: 1 draws the wheel as plain rings of
 * dots, 2 as rings whose dots grow toward the rim.
 */
public final class RendererFactory {
    public final int type;

    private RendererFactory(int type) {
        this.type = type;
    }

    public static RendererFactory create(int type) {
        return new RendererFactory(type);
    }
}
