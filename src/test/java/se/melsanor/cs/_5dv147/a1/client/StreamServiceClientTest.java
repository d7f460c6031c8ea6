/*
 * Runs the client and discovery against a responder thread on the server port. The responder
 * answers each list request twice. It ignores block requests for stream "silent". For any other
 * block request it sends a reply with id requestId + 7 holding block(0), then the matching reply
 * holding block(blockX). The tests check that the server's streams come back, that the stale reply
 * is skipped, that silence ends in SocketTimeoutException, that an empty host is refused, and that
 * discovery reports a host that answered twice only once.
 */
package se.melsanor.cs._5dv147.a1.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.junit.BeforeClass;
import org.junit.Test;

import ki.types.ds.Block;
import ki.types.ds.GetBlockRequest;
import ki.types.ds.GetBlockResponse;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.ListStreamsResponse;
import ki.types.ds.Pixel;
import ki.types.ds.StreamInfo;

import se.melsanor.cs._5dv147.a1.Packet;
import se.melsanor.cs._5dv147.a1.Transceiver;

/**
 * The client jobs against a responder on the server port; Transceiver has no close, so the port is
 * bound once for the whole test JVM.
 */
public class StreamServiceClientTest
{
    private static final StreamInfo[] STREAMS = { new StreamInfo("sea", 5, 4, 3), new StreamInfo("sky", 2, 1, 1) };

    private static Block block(int value)
    {
        // The single pixel's red channel carries the value, so a test can tell which reply it got.
        return new Block(new Pixel[] { new Pixel((byte)value, (byte)0, (byte)0) });
    }

    @BeforeClass
    public static void startResponder() throws IOException
    {
        // Bound on SERVERPORT, the port that clients and discovery send to.
        Transceiver server = new Transceiver(DefaultStreamServiceClient.SERVERPORT, 0);
        Thread responder = new Thread(() ->
        {
            while (true)
            {
                try
                {
                    Packet packet = server.receive();
                    if (packet.getType() instanceof ListStreamsRequest)
                    {
                        // Twice, as UDP may deliver a datagram twice.
                        Packet reply = new Packet(new ListStreamsResponse(STREAMS), packet.getAddress());
                        server.send(reply);
                        server.send(reply);
                        continue;
                    }
                    GetBlockRequest request = (GetBlockRequest)packet.getType();
                    if (request.getStream().equals("silent"))
                        continue;
                    // A stale reply to an earlier request comes first.
                    server.send(new Packet(new GetBlockResponse(request.getRequestId() + 7, block(0)), packet.getAddress()));
                    // With blockX 3, the client must skip the id + 7 reply holding block(0) and
                    // return block(3).
                    server.send(new Packet(new GetBlockResponse(request.getRequestId(), block(request.getBlockX())), packet.getAddress()));
                }
                catch (IOException e)
                {
                    // An IOException ends the responder, after which later tests get no replies.
                    return;
                }
            }
        });
        // As a daemon thread, the endless loop does not keep the JVM running after the tests end.
        responder.setDaemon(true);
        responder.start();
    }

    @Test
    public void listStreamsReturnsTheServersStreams() throws IOException
    {
        assertArrayEquals(STREAMS, DefaultStreamServiceClient.bind("127.0.0.1", 2000, "alice").listStreams());
    }

    @Test
    public void getBlockSkipsAResponseWithAnotherId() throws IOException
    {
        // Block x is 3 here, so block(3) is the one expected.
        assertEquals(block(3), DefaultStreamServiceClient.bind("127.0.0.1", 2000, "alice").getBlock("sea", 1, 3, 2));
    }

    @Test
    public void noAnswerEndsInTimeout() throws IOException
    {
        // The short 300 timeout keeps the wait brief, since "silent" requests are never answered.
        StreamServiceClient client = DefaultStreamServiceClient.bind("127.0.0.1", 300, "alice");
        assertThrows(SocketTimeoutException.class, () -> client.getBlock("silent", 0, 0, 0));
    }

    @Test
    public void emptyHostIsRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> DefaultStreamServiceClient.bind("", 2000, "alice"));
    }

    @Test
    public void discoveryFindsTheHostOnce() throws IOException
    {
        assertArrayEquals(new String[] { "127.0.0.1" }, DefaultStreamServiceDiscovery.bind("127.0.0.1", 500).findHosts());
    }
}
