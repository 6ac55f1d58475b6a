package unnamed;

public abstract class BaseChainedEntity extends ChainedEntity implements Chainable {

    /**
     * The marker is ignored; this constructor does the same as the no-argument one.
     */
    public BaseChainedEntity(InitMarker marker) {
        this();
    }

    public BaseChainedEntity() {
    }

    /**
     * Subclasses must return their own copy type.
     */
    public abstract BaseChainedEntity copy();
}
