/*
 * Serializes a message holding a name, a description, a list of display layers, a list of purchase
 * actions, a slot count and an enabled flag, in two wire layouts. The stream constructor looks at
 * the first byte and picks one of two readers. The V1 reader expects each field behind a packed
 * int 42 and decodes list entries one whole entry at a time. The V2 reader expects each field
 * behind a check on 16 and stores lists column by column inside enterGroup/exitGroup pairs.
 * writeDataV1 and writeData produce those same two layouts, so any change to field order must be
 * made in a writer and its reader together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.ReadAction;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BuyScreenItemMessage extends GruntMessage
{
    /**
     * This message's unique identity.
     */
    private static final String MESSAGE_NAME = "BuyScreenItem1";


    /**
     * Every field starts non-null (empty strings, empty lists, zero, false), so a new message can
     * be written at once, and a reader that stops early leaves later fields at these values.
     */
    public String name = "";
    public String description = "";
    /**
     * Each list is replaced by a new list whenever a reader decodes that field, so earlier
     * contents are dropped rather than appended to.
     */
    public List<DisplayLayer> items = new ArrayList<DisplayLayer>(0);
    public List<ActionMessage> purchases = new ArrayList<ActionMessage>(0);
    public Integer slotCount = 0;
    public Boolean enabled = false;


    /**
     * Creates an empty message.
     */
    public BuyScreenItemMessage()
    {
        super( MESSAGE_NAME );
    }


    /**
     * Creates a new instance of BuyScreenItemMessage and tries to extract its data
     * from the given message stream. 
     */
    public BuyScreenItemMessage( GruntInputStream dataStream ) throws IOException
    {
        super( MESSAGE_NAME, dataStream );
        
        // With nothing left after the base constructor, the message keeps all defaults and is
        // marked V1.
        if ( dataStream.available() == 0 )
        {
            setVersion( GruntVersion.V1 );
            return;
        }
        
        // An unknown first byte, for example 7, ends in an unchecked RuntimeException rather than
        // an IOException, so callers that only catch IOException will not handle it.
        int versionByte = dataStream.read();
        switch ( versionByte )
        {
            case 42:
            {
                // The three bytes after 42 must each be zero; a stream starting 42, 0, 5 stops
                // here with every field still at its default.
                int flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                flags = dataStream.read();
                if ( flags != 0 )
                {
                    return;
                }
                setVersion( GruntVersion.V1 );
                // Passing true makes readV1Data decode name immediately, without reading a leading
                // marker.
                readV1Data( dataStream, true );
                return;
            }
            case 43:
            {
                // The V2 reader starts right after the 43 byte, with the check for name.
                readV2Data( dataStream );
                return;
            }
            default:
                throw new RuntimeException( "Incompatable grunt version '" + versionByte + "'" );
        }
    }


    /**
     * Reads the V2 layout in the field order writeData uses. Before each field, shouldReadNext(16,
     * ...) decides what happens: READ decodes the value, RETURN abandons the rest of the message,
     * and any other result keeps the current value and moves on. A field is also skipped when no
     * bytes remain, so a stream that ends after description yields a message with only name and
     * description set.
     */
    protected void readV2Data( GruntInputStream dataStream ) throws IOException
    {
        // name
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                    name = PackingUtils.unpackString( dataStream );
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // description
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                    description = PackingUtils.unpackString( dataStream );
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // items
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                {
                    // Items
                    dataStream.enterGroup();
                    // Inside the items group, the layer count comes first with no 16 before it,
                    // matching writeData, which packs items.size() right after enterGroup.
                    int itemsLength = readCount( dataStream );
                    items = new ArrayList( itemsLength );
                    // Empty layers are created up front because every following column is a
                    // separate pass over the whole list, each pass filling one property of all
                    // layers in order.
                    for ( int i = 0 ; i < itemsLength ; i++ )
                    {
                        items.add( new DisplayLayer() );
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Labels
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    // One label per layer, in list order; with three layers this
                                    // reads exactly three strings.
                                    itor.label = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // The elements column opens its own nested group, holding all
                                // per-layer counts followed by the mapX, mapY and mapName columns,
                                // and closes it before the flags column.
                                dataStream.enterGroup();
                                // Elements
                                int total = 0;
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    int elementsLength = readCount( dataStream );
                                    // total sums the counts of all layers read so far and is
                                    // compared with the bytes still available, so the combined
                                    // allocation stays bounded and not only each single count.
                                    // With counts 8 and 7 and 10 bytes left after the second
                                    // count, 15 exceeds 10 and an IOException is raised.
                                    total += elementsLength;
                                    if ( total > dataStream.available() )
                                    {
                                        throw new IOException( "Invalid element count " + total );
                                    }
                                    // Each layer gets fresh LocationMessage placeholders, which
                                    // the three columns below fill.
                                    itor.elements = new ArrayList( elementsLength );
                                    for ( int i = 0 ; i < elementsLength ; i++ )
                                    {
                                        itor.elements.add( new LocationMessage() );
                                    }
                                }
                                if ( dataStream.available() != 0 )
                                {
                                    switch ( shouldReadNext( 16, dataStream ) )
                                    {
                                        case READ:
                                            // The location columns are flattened across layers:
                                            // all elements of the first layer, then all of the
                                            // second, and so on. Layers with 2 and 1 elements
                                            // therefore consume three floats here and three values
                                            // in each of the next two columns.
                                            for ( DisplayLayer outer : (List<DisplayLayer>)items )
                                            {
                                                for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
                                                {
                                                    itor.mapX = PackingUtils.unpackFloat( dataStream );
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                if ( dataStream.available() != 0 )
                                {
                                    switch ( shouldReadNext( 16, dataStream ) )
                                    {
                                        case READ:
                                            for ( DisplayLayer outer : (List<DisplayLayer>)items )
                                            {
                                                for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
                                                {
                                                    itor.mapY = PackingUtils.unpackFloat( dataStream );
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                if ( dataStream.available() != 0 )
                                {
                                    switch ( shouldReadNext( 16, dataStream ) )
                                    {
                                        case READ:
                                            for ( DisplayLayer outer : (List<DisplayLayer>)items )
                                            {
                                                for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
                                                {
                                                    itor.mapName = PackingUtils.unpackString( dataStream );
                                                }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        default:
                                            break;
                                    }
                                }
                                // Closes the nested elements group; this only happens when that
                                // column was READ, since the group is only entered then.
                                dataStream.exitGroup();
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Flags
                                for ( DisplayLayer outer : (List<DisplayLayer>)items )
                                {
                                    // Unlike elements, flags are stored per layer as a count
                                    // immediately followed by that layer's booleans, so a layer
                                    // with count 2 reads its two booleans before the next layer's
                                    // count. Each count is checked on its own by readCount, with
                                    // no running total.
                                    int flagsLength = readCount( dataStream );
                                    outer.flags = new ArrayList( flagsLength );
                                    for ( int i = 0 ; i < flagsLength ; i++ )
                                    {
                                        outer.flags.add( PackingUtils.unpackBoolean( dataStream ) );
                                    }
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Order
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    // Order, depth, visible and enabled are one value per layer,
                                    // each column read in list order.
                                    itor.order = PackingUtils.unpackInt( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Depth
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    itor.depth = PackingUtils.unpackInt( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Visible
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    itor.visible = PackingUtils.unpackBoolean( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                // Enabled
                                for ( DisplayLayer itor : (List<DisplayLayer>)items )
                                {
                                    itor.enabled = PackingUtils.unpackBoolean( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Closes the items group; writeData closes it at the same point, after the
                    // enabled column.
                    dataStream.exitGroup();
                    break;
                }
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // purchases
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                {
                    dataStream.enterGroup();
                    
                    // Purchases follow the same scheme as items: a count inside a group, then
                    // placeholders, then one column per property in the order actionType,
                    // actionData, count, enabled, name, value, message, flag, which must match
                    // writeData.
                    int purchasesLength = readCount( dataStream );
                    purchases = new ArrayList( purchasesLength );
                    for ( int i = 0 ; i < purchasesLength ; i++ )
                    {
                        purchases.add( new ActionMessage() );
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.actionType = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.actionData = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    // This count is each action's own integer, unrelated to
                                    // purchasesLength.
                                    itor.count = PackingUtils.unpackInt( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.enabled = PackingUtils.unpackBoolean( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.name = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.value = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.message = PackingUtils.unpackString( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    if ( dataStream.available() != 0 )
                    {
                        switch ( shouldReadNext( 16, dataStream ) )
                        {
                            case READ:
                                for ( ActionMessage itor : (List<ActionMessage>)purchases )
                                {
                                    itor.flag = PackingUtils.unpackBoolean( dataStream );
                                }
                                break;
                            case RETURN:
                                return;
                            default:
                                break;
                        }
                    }
                    // Reaching this point means no purchases column answered RETURN, so the group
                    // opened above is closed here.
                    dataStream.exitGroup();
                    break;
                }
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // slotCount
        if ( dataStream.available() != 0 )
        {
            switch ( shouldReadNext( 16, dataStream ) )
            {
                case READ:
                    // slotCount is a single int outside any group.
                    slotCount = PackingUtils.unpackInt( dataStream );
                    break;
                case RETURN:
                    return;
                default:
                    break;
            }
        }

        // enabled
        if ( dataStream.available() != 0 && shouldReadNext( 16, dataStream ) == ReadAction.READ )
        {
            // As the last field, a RETURN result and any other non-READ result end the same way,
            // so a single comparison with READ replaces the switch.
            enabled = PackingUtils.unpackBoolean( dataStream );
        }
    }

    /**
     * Reads the V1 layout, in which every field is preceded by a packed int 42, in the order name,
     * description, items, purchases, slotCount, enabled. Reading stops at the end of the stream or
     * at the first marker that is not 42, and any fields already decoded are kept.
     */
    protected void readV1Data( GruntInputStream dataStream, boolean forceRead ) throws IOException
    {
        int tempInt = 0;

        // the first field's marker is skipped when the caller already consumed the header
        if ( !forceRead )
        {
            // Without forceRead, an empty stream or a first marker other than 42 leaves every
            // field untouched.
            if ( dataStream.available() == 0 )
            {
                return;
            }
            tempInt = PackingUtils.unpackInt( dataStream );
            if ( tempInt != 42 )
            {
                return;
            }
        }
        // name
        name = PackingUtils.unpackString( dataStream );

        // Each later field is optional: an exhausted stream after any field ends the read cleanly,
        // so a V1 stream holding only name is accepted.
        if ( dataStream.available() == 0 )
        {
            return;
        }

        // description
        tempInt = PackingUtils.unpackInt( dataStream );
        // A marker other than 42, for example 41, is consumed and then ends the read, so
        // description and everything after it stay at their defaults.
        if ( tempInt == 42 )
        {
            description = PackingUtils.unpackString( dataStream );
        }
        else
        {
            return;
        }

        if ( dataStream.available() == 0 )
        {
            return;
        }

        // items
        tempInt = PackingUtils.unpackInt( dataStream );
        if ( tempInt == 42 )
        {
            // V1 lists are a checked count followed by each layer decoded whole, one after
            // another, rather than the column layout of V2; how many bytes each layer takes is
            // decided by DisplayLayer.readDataV1.
            int itemsLength = readCount( dataStream );
            items = new ArrayList( itemsLength );
            for ( int i = 0 ; i < itemsLength ; i++ )
            {
                DisplayLayer element = new DisplayLayer();
                element.readDataV1( dataStream, false );
                items.add( element );
            }
        }
        else
        {
            return;
        }

        if ( dataStream.available() == 0 )
        {
            return;
        }

        // purchases
        tempInt = PackingUtils.unpackInt( dataStream );
        if ( tempInt == 42 )
        {
            int purchasesLength = readCount( dataStream );
            purchases = new ArrayList( purchasesLength );
            for ( int i = 0 ; i < purchasesLength ; i++ )
            {
                ActionMessage element = new ActionMessage();
                // Actions are decoded in sequence, mirroring writeDataV1, which writes the count
                // and then each action through ActionMessage.writeDataV1.
                element.readVersioned( dataStream, false );
                purchases.add( element );
            }
        }
        else
        {
            return;
        }

        if ( dataStream.available() == 0 )
        {
            return;
        }

        // slotCount
        tempInt = PackingUtils.unpackInt( dataStream );
        if ( tempInt == 42 )
        {
            // slotCount is decoded only after its 42 marker; enabled below follows the same
            // pattern.
            slotCount = PackingUtils.unpackInt( dataStream );
        }
        else
        {
            return;
        }

        if ( dataStream.available() == 0 )
        {
            return;
        }

        // enabled
        tempInt = PackingUtils.unpackInt( dataStream );
        if ( tempInt == 42 )
        {
            enabled = PackingUtils.unpackBoolean( dataStream );
        }
        else
        {
            return;
        }
    }

    /**
     * Reads a packed list length and rejects it with an IOException when it is negative or larger
     * than the bytes still available, which keeps a corrupt length from sizing a huge list. A
     * count of 500 with 20 bytes left throws, while a count of 3 with 20 bytes left is returned.
     */
    private static int readCount( GruntInputStream dataStream ) throws IOException
    {
        int count = PackingUtils.unpackInt( dataStream );
        if ( count < 0 || count > dataStream.available() )
        {
            throw new IOException( "Invalid element count " + count );
        }
        return count;
    }

    /**
     * Writes the V2 layout that readV2Data reads. The byte 16 precedes every top-level field and
     * every column, and each list is a group opened with enterGroup that starts with its size and
     * then holds one column per property across all entries. Fields are written in declaration
     * order.
     */
    @Override
    public void writeData( GruntOutputStream dataStream ) throws IOException
    {
        // name
        dataStream.write( 16 );
        PackingUtils.packString( dataStream, name );

        // description
        dataStream.write( 16 );
        PackingUtils.packString( dataStream, description );

        // items
        dataStream.write( 16 );
        // The items group begins with the layer count without a preceding 16, because readV2Data
        // reads it straight after enterGroup.
        dataStream.enterGroup();
               // Number of elements
        PackingUtils.packInt( dataStream, items.size() );
               // Labels
        dataStream.write( 16 );
        // Labels column: one string per layer.
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            PackingUtils.packString( dataStream, itor.label );
        }
               // Number of elements
        dataStream.write( 16 );
        // The elements column opens a nested group: first every layer's element count, then the
        // mapX, mapY and mapName columns flattened across layers.
        dataStream.enterGroup();
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            // Number of elements
            PackingUtils.packInt( dataStream, itor.elements.size() );
        }
               // MapX
        dataStream.write( 16 );
        for ( DisplayLayer outer : (List<DisplayLayer>)items )
        {
            for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
            {
                PackingUtils.packFloat( dataStream, itor.mapX );
            }
        }
               // MapY
        dataStream.write( 16 );
        for ( DisplayLayer outer : (List<DisplayLayer>)items )
        {
            for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
            {
                PackingUtils.packFloat( dataStream, itor.mapY );
            }
        }
               // MapName
        dataStream.write( 16 );
        for ( DisplayLayer outer : (List<DisplayLayer>)items )
        {
            for ( LocationMessage itor : (List<LocationMessage>)outer.elements )
            {
                PackingUtils.packString( dataStream, itor.mapName );
            }
        }
        // Ends the nested elements group before the flags column, mirroring readV2Data.
        dataStream.exitGroup();
               // Number of elements
        dataStream.write( 16 );
        // Flags are written per layer as a count followed directly by that layer's booleans, with
        // no nested group.
        for ( DisplayLayer outer : (List<DisplayLayer>)items )
        {
            // Number of elements
            PackingUtils.packInt( dataStream, outer.flags.size() );
            for ( Boolean itor : (List<Boolean>)outer.flags )
            {
                PackingUtils.packBoolean( dataStream, itor );
            }
        }
               // Order
        dataStream.write( 16 );
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            PackingUtils.packInt( dataStream, itor.order );
        }
               // Depth
        dataStream.write( 16 );
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            PackingUtils.packInt( dataStream, itor.depth );
        }
               // Visible
        dataStream.write( 16 );
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            PackingUtils.packBoolean( dataStream, itor.visible );
        }
               // Enabled
        dataStream.write( 16 );
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            PackingUtils.packBoolean( dataStream, itor.enabled );
        }
        // Closes the items group after the last per-layer column.
        dataStream.exitGroup();

        // purchases
        dataStream.write( 16 );
        // The purchases group uses the same count-then-columns scheme, with eight columns in the
        // order readV2Data expects.
        dataStream.enterGroup();
               // Number of elements
        PackingUtils.packInt( dataStream, purchases.size() );
               // ActionType
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packString( dataStream, itor.actionType );
        }
               // ActionData
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packString( dataStream, itor.actionData );
        }
               // Count
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packInt( dataStream, itor.count );
        }
               // enabled
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packBoolean( dataStream, itor.enabled );
        }
               // name
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packString( dataStream, itor.name );
        }
               // value
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packString( dataStream, itor.value );
        }
               // message
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packString( dataStream, itor.message );
        }
               // flag
        dataStream.write( 16 );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            PackingUtils.packBoolean( dataStream, itor.flag );
        }
        dataStream.exitGroup();

        // slotCount
        dataStream.write( 16 );
        // slotCount and enabled are single values, each behind its own 16.
        PackingUtils.packInt( dataStream, slotCount );

        // enabled
        dataStream.write( 16 );
        PackingUtils.packBoolean( dataStream, enabled );
    }
    
    /**
     * Writes the V1 layout: a packed int 42 before each of the six fields, and lists as a size
     * followed by each element's own writeDataV1 output, with no groups or 16 markers.
     */
    @Override
    public void writeDataV1( GruntOutputStream dataStream ) throws IOException
    {
        // name
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packString( dataStream, name );

        // description
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packString( dataStream, description );

        // items
        PackingUtils.packInt( dataStream, 42 );
        // The size comes right after the marker; readV1Data checks it with readCount before
        // decoding that many layers.
        PackingUtils.packInt( dataStream, items.size() );
        for ( DisplayLayer itor : (List<DisplayLayer>)items )
        {
            itor.writeDataV1( dataStream );
        }

        // purchases
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packInt( dataStream, purchases.size() );
        for ( ActionMessage itor : (List<ActionMessage>)purchases )
        {
            itor.writeDataV1( dataStream );
        }

        // slotCount
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packInt( dataStream, slotCount );

        // enabled
        PackingUtils.packInt( dataStream, 42 );
        PackingUtils.packBoolean( dataStream, enabled );
    }
}
