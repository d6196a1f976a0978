/*
 * Immutable id and display name of a mentioned user, both kept exactly as given.
 */
package net.welvetec.mixin.widget.span;

/**
 * 被@的用户：用户id和@时的昵称。
 */
public class Person {

    private final String id;
    private final String name;

    public Person(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
