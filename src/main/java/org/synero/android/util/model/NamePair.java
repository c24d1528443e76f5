/*
 * Mutable generic holder pairing a string name with a value of any type.
 */
package org.synero.android.util.model;

/**
 * 名称与值的配对
 */
public class NamePair<T>
{
    public String name;
    public T value;

    public NamePair(String name, T value)
    {
        this.name = name;
        this.value = value;
    }
}
