package kotlin.collections;

/**
 * The optimizer's name for the app's read-only collections, Kotlin's AbstractCollection.
 */
public abstract class a_2<E> extends AbstractCollection<E> {
}
