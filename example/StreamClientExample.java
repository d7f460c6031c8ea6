// Finds stream servers, lists the streams of the first and fetches frame 0 of its first stream.
// Run after the build: java -cp target/classes example/StreamClientExample.java 127.0.0.1 alice

import java.io.IOException;

import ki.types.ds.Pixel;
import ki.types.ds.StreamInfo;

import se.melsanor.cs._5dv147.a1.client.DefaultStreamServiceClient;
import se.melsanor.cs._5dv147.a1.client.DefaultStreamServiceDiscovery;
import se.melsanor.cs._5dv147.a1.client.StreamServiceClient;

public final class StreamClientExample
{
    private static final int TIMEOUT = 1000;

    public static void main(String[] args) throws IOException
    {
        // args[0] is the address sent to, one host or a broadcast address. Discovery stops
        // collecting at the first receive timeout.
        String[] hosts = DefaultStreamServiceDiscovery.bind(args[0], TIMEOUT).findHosts();
        if (hosts.length == 0)
        {
            System.out.println("no stream server answered at " + args[0]);
            return;
        }

        // Only the first host to answer is used, because findHosts keeps hosts in the order their
        // replies arrived.
        StreamServiceClient client = DefaultStreamServiceClient.bind(hosts[0], TIMEOUT, args[1]);
        StreamInfo[] streams = client.listStreams();
        System.out.println(client.getHost() + " has " + streams.length + " stream(s)");
        for (StreamInfo stream : streams)
            System.out.println("  " + stream.getName() + ": " + stream.getLengthInFrames() + " frames of " + stream.getWidthInBlocks() + " x " + stream.getHeightInBlocks() + " blocks");
        // Stops here when the server has no streams, so streams[0] below always exists.
        if (streams.length == 0)
            return;

        StreamInfo stream = streams[0];
        System.out.println("frame 0 of " + stream.getName() + ":");
        for (int y = 0; y < stream.getHeightInBlocks(); ++y)
        {
            for (int x = 0; x < stream.getWidthInBlocks(); ++x)
            {
                // One request per block, row by row. A block the server does not answer ends the
                // run with SocketTimeoutException, an IOException that main declares.
                Pixel[] pixels = client.getBlock(stream.getName(), 0, x, y).getPixels();
                Pixel first = pixels[0];
                // Pixel channels are signed bytes, so & 0xff prints them as 0..255; for example,
                // byte -2 prints as 254.
                System.out.println("  block (" + x + ", " + y + "): " + pixels.length + " pixels, first (" + (first.getR() & 0xff) + ", " + (first.getG() & 0xff) + ", " + (first.getB() & 0xff) + ")");
            }
        }
    }
}
