// Stand-in for the Pandora inspector core (renamed fork of tech.linjiang.pandora, not served): Attribute.
package tech.ralvevan.pandora.inspector.model;

/** One row of the view inspector: a = category (the parsed type), b = name, c = value, d = kind of edit (0: none). */
public class Attribute {
    public String a;
    public String b;
    public String c;
    public int d;

    public Attribute(String name, String value) {
        this(name, value, 0);
    }

    public Attribute(String name, String value, int kind) {
        this.b = name;
        this.c = value;
        this.d = kind;
    }
}
