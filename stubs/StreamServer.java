// Stand-in for the stream server, which is not part of this repository. It serves folders of frame
// images through the library's own Transceiver, so that a client has a peer on this machine.
// Run after the build: java -cp target/classes stubs/StreamServer.java stubs/streams/*

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;

import ki.types.ds.Block;
import ki.types.ds.GetBlockRequest;
import ki.types.ds.GetBlockResponse;
import ki.types.ds.ListStreamsRequest;
import ki.types.ds.ListStreamsResponse;
import ki.types.ds.Pixel;
import ki.types.ds.StreamInfo;

import se.melsanor.cs._5dv147.a1.Packet;
import se.melsanor.cs._5dv147.a1.Transceiver;
import se.melsanor.cs._5dv147.a1.client.DefaultStreamServiceClient;

public final class StreamServer
{
    /**
     * Side of a square block in pixels; 16 * 16 pixels of 3 bytes keep a reply inside one datagram.
     */
    private static final int BLOCK = 16;

    public static void main(String[] args) throws IOException
    {
        //each argument is a folder of frames, named after its stream
        StreamInfo[] streams = new StreamInfo[args.length];
        HashMap<String, BufferedImage[]> frames = new HashMap<String, BufferedImage[]>();
        for (int i = 0; i < args.length; ++i)
        {
            File folder = new File(args[i]);
            File[] files = folder.listFiles();
            Arrays.sort(files);
            BufferedImage[] images = new BufferedImage[files.length];
            for (int f = 0; f < files.length; ++f)
                images[f] = ImageIO.read(files[f]);
            frames.put(folder.getName(), images);
            streams[i] = new StreamInfo(folder.getName(), images.length, images[0].getWidth() / BLOCK, images[0].getHeight() / BLOCK);
        }

        Transceiver transceiver = new Transceiver(DefaultStreamServiceClient.SERVERPORT, 0);
        System.out.println("serving " + streams.length + " stream(s) on UDP port " + DefaultStreamServiceClient.SERVERPORT);
        while (true)
        {
            try
            {
                Packet packet = transceiver.receive();
                if (packet.getType() instanceof ListStreamsRequest)
                {
                    System.out.println("list streams from " + packet.getAddress());
                    transceiver.send(new Packet(new ListStreamsResponse(streams), packet.getAddress()));
                }
                else if (packet.getType() instanceof GetBlockRequest)
                {
                    GetBlockRequest request = (GetBlockRequest)packet.getType();
                    System.out.println("block " + request.getStream() + " frame " + request.getFrame() + " (" + request.getBlockX() + ", " + request.getBlockY() + ") for " + request.getUsername());
                    Block block = block(frames.get(request.getStream()), request);
                    if (block == null)
                        System.out.println("  no such stream, frame or block: not answered");
                    else
                        transceiver.send(new Packet(new GetBlockResponse(request.getRequestId(), block), packet.getAddress()));
                }
            }
            catch (IOException e)
            {
                //a malformed datagram is dropped, and the server goes on
                System.out.println("dropped: " + e);
            }
        }
    }

    /**
     * The block's pixels row by row, or null when the stream, frame or block does not exist.
     */
    private static Block block(BufferedImage[] images, GetBlockRequest request)
    {
        if (images == null || request.getFrame() < 0 || request.getFrame() >= images.length)
            return null;
        BufferedImage image = images[request.getFrame()];
        int left = request.getBlockX() * BLOCK;
        int top = request.getBlockY() * BLOCK;
        if (left < 0 || top < 0 || left + BLOCK > image.getWidth() || top + BLOCK > image.getHeight())
            return null;

        Pixel[] pixels = new Pixel[BLOCK * BLOCK];
        for (int y = 0; y < BLOCK; ++y)
        {
            for (int x = 0; x < BLOCK; ++x)
            {
                int rgb = image.getRGB(left + x, top + y);
                pixels[y * BLOCK + x] = new Pixel((byte)(rgb >> 16), (byte)(rgb >> 8), (byte)rgb);
            }
        }
        return new Block(pixels);
    }
}
