package horst.parser;

/** Hands out the Tag for an element name, or null for a name it does not know. */
public interface TagGenerator {
    public Tag getTag(String name);
}
