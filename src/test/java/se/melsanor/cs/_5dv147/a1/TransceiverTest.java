/*
 * Tests Transceiver over loopback. A packet sent between two bound ports must arrive with the
 * sender's address and port. A message too large for one datagram must be refused by send with
 * IOException.
 */
package se.melsanor.cs._5dv147.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.Test;

import ki.types.ds.Block;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.Pixel;

public class TransceiverTest
{
    private static int freePort() throws IOException
    {
        // The try block closes the socket, which frees the port it was given so a Transceiver can
        // bind it next.
        try (DatagramSocket socket = new DatagramSocket())
        {
            return socket.getLocalPort();
        }
    }

    @Test
    public void packetArrivesWithTheSendersAddress() throws IOException
    {
        int receiverPort = freePort();
        int senderPort = freePort();
        Transceiver receiver = new Transceiver(receiverPort, 2000);
        Transceiver sender = new Transceiver(senderPort, 2000);

        sender.send(new Packet(new ListStreamsRequest(), new Node.Address("127.0.0.1", receiverPort)));
        Packet packet = receiver.receive();

        assertEquals(new ListStreamsRequest(), packet.getType());
        // The packet carries the port of the sending socket, so a reply sent to
        // packet.getAddress() goes back to the sender.
        assertEquals(new Node.Address("127.0.0.1", senderPort), packet.getAddress());
    }

    @Test
    public void messageOverOneDatagramIsRefused() throws IOException
    {
        // 500 pixels of 3 bytes are more than the 1436 bytes a datagram may carry.
        Pixel[] pixels = new Pixel[500];
        Arrays.fill(pixels, new Pixel((byte)1, (byte)2, (byte)3));
        Packet packet = new Packet(new Block(pixels), new Node.Address("127.0.0.1", freePort()));
        // Nothing listens on the target port, so the test relies on send itself rejecting the
        // message.
        assertThrows(IOException.class, () -> new Transceiver(2000).send(packet));
    }
}
