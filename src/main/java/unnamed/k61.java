package unnamed;

import java.util.AbstractList;

/**
 * Builds the entries list of an enum from its values() array.
 */
public final class k61 {

    private k61() {
    }

    public static <E extends Enum<E>> i61<E> c(E[] entries) {
        return new EnumEntries<>(entries);
    }

    private static final class EnumEntries<E extends Enum<E>> extends AbstractList<E> implements i61<E> {
        private final E[] entries;

        EnumEntries(E[] entries) {
            this.entries = entries;
        }

        @Override
        public E get(int index) {
            return entries[index];
        }

        @Override
        public int size() {
            return entries.length;
        }
    }
}
