package unnamed;

import java.util.List;

/**
 * The entries of an enum class, in declaration order (a read-only list).
 */
public interface i61<E> extends List<E> {
}
