/*
 * Transceiver carries framework messages over one UDP socket. send serializes a message and sends
 * it to the packet's address. receive waits for one datagram, deserializes it and tags it with the
 * sender's address, so a reply can be sent back to the sender.
 */
package se.melsanor.cs._5dv147.a1;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import ki.framework.MessageSerializer;
import ki.framework.SerializerMap;
import ki.framework.Type;

public final class Transceiver
{
    private static final int MTU = 1500;
    private static final int MAX_SIZEOFHEADERS = 64;
    /**
     * The payload limit is 1500 - 64 = 1436 bytes, so one message plus headers fits a 1500-byte
     * MTU frame.
     */
    private static final int MAX_SIZEOFPACKET = MTU - MAX_SIZEOFHEADERS;

    private final DatagramSocket socket;
    private final MessageSerializer messageSerializer;

    public Transceiver(int timeout) throws SocketException
    {
        this(-1, timeout);
    }

    public Transceiver(int port, int timeout) throws SocketException
    {
        if (timeout < 0)
            throw new IllegalArgumentException();

        this.messageSerializer = new MessageSerializer(SerializerMap.SINGLETON);
        // A negative port, as passed by the one-argument constructor, binds an ephemeral port
        // chosen by the system. A timeout of 0 makes receive wait without limit.
        this.socket = (port < 0) ? new DatagramSocket() : new DatagramSocket(port);
        this.socket.setSoTimeout(timeout); //ensure progress (by raising SocketTimeoutException)
    }

    public void send(Packet packet) throws IOException
    {
        //serialize type
        byte[] bytes = this.messageSerializer.serialize(packet.getType()); //IOException

        //check payload
        if (bytes.length > MAX_SIZEOFPACKET)
            throw new IOException();

        //construct and send packet
        Node.Address address = packet.getAddress();
        DatagramPacket dp = new DatagramPacket(bytes, bytes.length, address.getIP(), address.getPort());
        this.socket.send(dp); //IOException
    }

    public Packet receive() throws IOException, SocketTimeoutException
    {
        //construct and receive packet
        byte[] buffer = new byte[MAX_SIZEOFPACKET];
        DatagramPacket dp = new DatagramPacket(buffer, buffer.length);
        this.socket.receive(dp); //IOException, SocketTimeoutException

        //deserialize type
        Type type = this.messageSerializer.deserialize(dp.getData(), dp.getOffset(), dp.getLength());

        Node.Address address = new Node.Address(dp.getAddress(), dp.getPort());
        return new Packet(type, address);
    }

}
