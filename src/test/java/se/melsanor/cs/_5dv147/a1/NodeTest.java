/*
 * Tests Node and Node.Address. A host name and its numeric address must be equal. An empty id, an
 * empty host and a negative port must each throw IllegalArgumentException. Node.Address.Map must
 * replace on a repeated key and forget a key once it is removed.
 */
package se.melsanor.cs._5dv147.a1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;

import org.junit.Test;

public class NodeTest
{
    @Test
    public void nameAndAddressOfOneHostAreEqual() throws IOException
    {
        assertEquals(new Node.Address("127.0.0.1", 9999), new Node.Address("localhost", 9999));
    }

    @Test
    public void emptyIdEmptyHostAndNegativePortAreRefused() throws IOException
    {
        Node.Address address = new Node.Address("127.0.0.1", 9999);
        assertThrows(IllegalArgumentException.class, () -> new Node("", address));
        assertThrows(IllegalArgumentException.class, () -> new Node.Address("", 9999));
        assertThrows(IllegalArgumentException.class, () -> new Node.Address("127.0.0.1", -1));
    }

    @Test
    public void mapStoresReplacesAndRemoves() throws IOException
    {
        Node.Address.Map map = new Node.Address.Map();
        map.storeAddress("a", new Node.Address("127.0.0.1", 1));
        // The second store under "a" replaces the first, so port 2 is read back.
        map.storeAddress("a", new Node.Address("127.0.0.1", 2));
        assertEquals(2, map.getAddress("a").getPort());
        map.removeAddress("a");
        assertFalse(map.hasAddress("a"));
        // After removal, a lookup returns null instead of throwing.
        assertNull(map.getAddress("a"));
    }
}
