/*
 * Packet is an immutable pairing of a framework message with a peer address: the destination when
 * sending, the sender when received.
 */
package se.melsanor.cs._5dv147.a1;

import ki.framework.Type;

public final class Packet
{
    private final Type type;
    private final Node.Address address;

    public Packet(Type type, Node.Address address)
    {
        this.type = type;
        this.address = address;
    }

    public Type getType()
    {
        return this.type;
    }

    public Node.Address getAddress()
    {
        return this.address;
    }

}
