/*
 * Encodes and decodes a player entry message in two wire formats: player name, title, a list of
 * display layers with their location elements, region, locale, platform and level. The stream
 * constructor picks the format from the first byte. A 43 leads to readFields, which reads what
 * writeData writes: a 16 marker before each field, with group brackets around the layer data. A 42
 * followed by three zero bytes leads to readLegacyFields, which reads what writeDataV1 writes: an
 * int 42 before each field. Each reader takes fields in exactly the order its writer emits them,
 * so the two must change together.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The public mutable fields hold the decoded values, and their initial values stay in place for
 * any field a reader does not reach.
 */
public class PlayerEntryMessage extends GruntMessage
{
    /**
     * Passed to both superclass constructors to identify this message type.
     */
    private final static String messageName = "PlayerEntry1";
    public String playerName = "";
    public String playerTitle = "";
    /**
     * Empty by default, so the writers can iterate it when no layers were set or read.
     */
    public List<DisplayLayer> teams = new ArrayList<DisplayLayer>(0);
    public String region = "";
    public String locale = "";
    public String platform = "";
    /**
     * Boxed, but both writers pass it to packInt, so it must not be null when writing.
     */
    public Integer level = 0;
    
    /**
     * Leaves every field at its default value.
     */
    public PlayerEntryMessage()
    {
        super(messageName);
    }
    
    /**
     * Decodes the message body from the stream after handing the stream to the superclass
     * constructor.
     */
    public PlayerEntryMessage(GruntInputStream is) throws IOException
    {
        
        super(messageName, is);
        
        // With no bytes left, nothing is read, the message is marked V1 and every field keeps its
        // default.
        if(is.available() == 0)
        {
            setVersion(GruntVersion.V1);
        }
        else
        {
            // 43 introduces the tagged format, 42 followed by three zero bytes the legacy V1 format
            int version = is.read();
            // Any other first byte throws an unchecked RuntimeException rather than an
            // IOException, so a caller that catches only IOException will not handle it.
            switch(version){
                case 43:
                    readFields(is);
                    break;
                case 42:
                    // Short-circuit evaluation stops at the first nonzero byte, so one to three
                    // bytes are consumed. If any of them is nonzero, no field is read and
                    // setVersion is not called.
                    boolean v1Magic = is.read() == 0x0 && is.read() == 0x0 && is.read() == 0x0;
                    if(v1Magic)
                    {
                        setVersion(GruntVersion.V1);
                        // Passing true tells readLegacyFields that the leading marker was already
                        // consumed here, so it starts directly at playerName.
                        readLegacyFields(is, true);}
                    break;
                default:
                    throw new RuntimeException("Incompatable grunt version '" + version +"'");
            }
        }
        
    }    
    
    /**
     * A field is read only while bytes remain and shouldReadNext(16, is) answers READ. RETURN ends
     * the whole method at once, leaving this field and all later ones at their current values.
     * SKIP moves on to the next field without assigning. The 16 matches the 0x10 that writeData
     * writes before each field.
     */
    protected void readFields(GruntInputStream is) throws IOException
    {
        
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    playerName = PackingUtils.unpackString(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    playerTitle = PackingUtils.unpackString(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        // The team block is a count inside a group, followed by column sections that each cover
        // every team.
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    // Pairs with the exitGroup at the end of this block, matching the outer
                    // enterGroup and exitGroup that writeData emits around the team data.
                    is.enterGroup();
                    
                    // For example, a count of 3 with only 2 bytes available fails in checkCount. A
                    // valid count creates that many empty layers, which the later sections fill
                    // in.
                    int teamCount = checkCount(PackingUtils.unpackInt(is), is);
                    teams = new ArrayList(teamCount);
                    for( int i = 0; i < teamCount; i++ )
                    {
                            DisplayLayer o = new DisplayLayer();
                            teams.add( o );
                    }
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                // One label per team, in list order. That order is the only link
                                // between a layer and its values in each section.
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        obj.label = PackingUtils.unpackString(is);
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                // Opens the nested group for location elements, matching the inner
                                // enterGroup in writeData.
                                is.enterGroup();
                                
                                int total = 0;
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        // All element counts come first, one per team, before any
                                        // coordinate is read.
                                        int elementCount = checkCount(PackingUtils.unpackInt(is), is);
                                        // The running total is checked too, and an int overflow
                                        // turns it negative, which checkCount rejects. For
                                        // example, teams with 1 and 2 elements give a total of 3,
                                        // and the mapX section that follows then holds 3 floats.
                                        total = checkCount(total + elementCount, is);
                                        obj.elements = new ArrayList(elementCount);
                                        for( int i = 0; i < elementCount; i++ )
                                        {
                                                LocationMessage o = new LocationMessage();
                                                obj.elements.add( o );
                                        }
                                }
                                if( is.available() != 0 )
                                {
                                    switch(shouldReadNext(16, is))
                                    {
                                        case READ:
                                            // Walks teams and then their elements in the same
                                            // nested order as writeData, so the n-th float goes to
                                            // the n-th location overall.
                                            for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                            {
                                                    for(LocationMessage location : (List<LocationMessage>)obj.elements)
                                                    {
                                                            location.mapX = PackingUtils.unpackFloat(is);
                                                    }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        case SKIP:
                                        default:
                                            break;
                                    }
                                }
                                
                                if( is.available() != 0 )
                                {
                                    switch(shouldReadNext(16, is))
                                    {
                                        case READ:
                                            for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                            {
                                                    for(LocationMessage location : (List<LocationMessage>)obj.elements)
                                                    {
                                                            location.mapY = PackingUtils.unpackFloat(is);
                                                    }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        case SKIP:
                                        default:
                                            break;
                                    }
                                }
                                
                                if( is.available() != 0 )
                                {
                                    switch(shouldReadNext(16, is))
                                    {
                                        case READ:
                                            for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                            {
                                                    for(LocationMessage location : (List<LocationMessage>)obj.elements)
                                                    {
                                                            location.mapName = PackingUtils.unpackString(is);
                                                    }
                                            }
                                            break;
                                        case RETURN:
                                            return;
                                        case SKIP:
                                        default:
                                            break;
                                    }
                                }
                                
                                // Closes the location group before the per-team flag, order,
                                // depth, visible and enabled sections.
                                is.exitGroup();
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        // Unlike locations, each team's flag count is followed at
                                        // once by that team's flags. Flag counts of 2 and 1
                                        // therefore give count, flag, flag, count, flag.
                                        int flagCount = checkCount(PackingUtils.unpackInt(is), is);
                                        obj.flags = new ArrayList(flagCount);
                                        for( int i = 0; i < flagCount; i++ )
                                        {
                                                Boolean o = PackingUtils.unpackBoolean(is);
                                                obj.flags.add( o );
                                        }
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        // One int per team. The order, depth, visible and enabled
                                        // sections each hold one value per team in list order.
                                        obj.order = PackingUtils.unpackInt(is);
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        obj.depth = PackingUtils.unpackInt(is);
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        obj.visible = PackingUtils.unpackBoolean(is);
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    if( is.available() != 0 )
                    {
                        switch(shouldReadNext(16, is))
                        {
                            case READ:
                                for(DisplayLayer obj : (List<DisplayLayer>)teams)
                                {
                                        obj.enabled = PackingUtils.unpackBoolean(is);
                                }
                                break;
                            case RETURN:
                                return;
                            case SKIP:
                            default:
                                break;
                        }
                    }
                    
                    // Closes the team group that was opened before the team count.
                    is.exitGroup();
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        // The scalar fields after the team block come in the order region, locale, platform,
        // level.
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    region = PackingUtils.unpackString(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    locale = PackingUtils.unpackString(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    platform = PackingUtils.unpackString(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
        if( is.available() != 0 )
        {
            switch(shouldReadNext(16, is))
            {
                case READ:
                    level = PackingUtils.unpackInt(is);
                    break;
                case RETURN:
                    return;
                case SKIP:
                default:
                    break;
            }
        }
        
    }
    /**
     * Rejects a negative count and any count larger than the bytes still available, which caps
     * list sizes at the remaining input length. Otherwise it returns the count unchanged; zero
     * passes and yields empty lists.
     */
    private static int checkCount(int count, GruntInputStream is) throws IOException
    {
        if(count < 0 || count > is.available())
        {
            throw new IOException("Invalid element count '" + count + "'");
        }
        return count;
    }

    /**
     * Each field is preceded by an int marker 42. The checks are nested, so an empty stream or the
     * first marker that is not 42 stops every later read and leaves those fields at their
     * defaults. A marker int that does not match has still been consumed.
     */
    protected void readLegacyFields(GruntInputStream is, boolean v1Header) throws IOException
    {
        // Because && binds tighter than ||, a true v1Header means the first marker is neither
        // checked nor read.
        if(v1Header || is.available() != 0 && PackingUtils.unpackInt(is) == 42)
        {
            playerName = PackingUtils.unpackString(is);
            if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
            {
                playerTitle = PackingUtils.unpackString(is);
                if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
                {
                    // The team count gets the same checkCount guard as in the tagged format.
                    int i = checkCount(PackingUtils.unpackInt(is), is);
                    teams = new ArrayList(i);
                    // Each layer is read whole by its own V1 reader, one after another, rather
                    // than in the column sections the tagged format uses.
                    for(int j = 0; j < i; j++)
                    {
                        DisplayLayer obj = new DisplayLayer();
                        obj.readDataV1(is, false);
                        teams.add(obj);
                    }

                    if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
                    {
                        region = PackingUtils.unpackString(is);
                        if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
                        {
                            locale = PackingUtils.unpackString(is);
                            if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
                            {
                                platform = PackingUtils.unpackString(is);
                                // Level is the last legacy field, and nothing is read after it.
                                if(is.available() != 0 && PackingUtils.unpackInt(is) == 42)
                                    level = PackingUtils.unpackInt(is);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes the tagged layout that readFields consumes: a 0x10 before each field, in the same
     * order, with the team data and its location data in nested groups. Every marker is written
     * even when teams is empty, and the per-team sections then carry no values.
     */
    @Override
    public void writeData(GruntOutputStream os) throws IOException
    {
        os.write(0x10);
        PackingUtils.packString(os, playerName);
        os.write(0x10);
        PackingUtils.packString(os, playerTitle);
        os.write(0x10);
        // The outer group wraps everything from the team count through the enabled section.
        os.enterGroup();
        // Only the count goes here; labels and the other per-team values follow in their own
        // sections.
        PackingUtils.packInt(os, teams.size());
        os.write(0x10);
        for(DisplayLayer obj : (List<DisplayLayer>)teams)
        {
            PackingUtils.packString(os, obj.label);
        }

        os.write(0x10);
        // The inner group holds the per-team element counts and the mapX, mapY and mapName
        // sections, and is closed after mapName.
        os.enterGroup();
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            // Every layer needs a non-null elements list, because size() is called on each one.
            PackingUtils.packInt(os, layer.elements.size());
        }

        os.write(0x10);
        // Coordinates run across all teams in list order, matching the nested loops readFields
        // uses to assign them.
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            for(LocationMessage location : (List<LocationMessage>)layer.elements)
            {
                PackingUtils.packFloat(os, location.mapX);
            }

        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            for(LocationMessage location : (List<LocationMessage>)layer.elements)
            {
                PackingUtils.packFloat(os, location.mapY);
            }

        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            for(LocationMessage location : (List<LocationMessage>)layer.elements)
            {
                PackingUtils.packString(os, location.mapName);
            }

        }

        os.exitGroup();
        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            // Count and flags interleave per team, as readFields expects for this section.
            PackingUtils.packInt(os, layer.flags.size());
            for(Boolean flag : (List<Boolean>)layer.flags)
            {
                PackingUtils.packBoolean(os, flag);
            }

        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            PackingUtils.packInt(os, layer.order);
        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            PackingUtils.packInt(os, layer.depth);
        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            PackingUtils.packBoolean(os, layer.visible);
        }

        os.write(0x10);
        for(DisplayLayer layer : (List<DisplayLayer>)teams)
        {
            PackingUtils.packBoolean(os, layer.enabled);
        }

        // Closes the outer team group before the scalar fields that follow it.
        os.exitGroup();
        os.write(0x10);
        PackingUtils.packString(os, region);
        os.write(0x10);
        PackingUtils.packString(os, locale);
        os.write(0x10);
        PackingUtils.packString(os, platform);
        os.write(0x10);
        PackingUtils.packInt(os, level);
    }
    /**
     * Writes the legacy layout that readLegacyFields consumes, with an int 42 before each field
     * and each layer written whole through its own writeDataV1. Every marker is written here, so
     * the reader's nested checks only cut short on streams that end early or carry a different
     * marker.
     */
    @Override
    public void writeDataV1(GruntOutputStream os) throws IOException
    {
        PackingUtils.packInt(os, 42);
        PackingUtils.packString(os, playerName);
        PackingUtils.packInt(os, 42);
        PackingUtils.packString(os, playerTitle);
        PackingUtils.packInt(os, 42);
        // The count precedes the layers so the reader can run checkCount and size the list before
        // reading any layer.
        PackingUtils.packInt(os, teams.size());
        for(DisplayLayer obj : (List<DisplayLayer>)teams)
        {
            obj.writeDataV1(os);
        }
        
        PackingUtils.packInt(os, 42);
        PackingUtils.packString(os, region);
        PackingUtils.packInt(os, 42);
        PackingUtils.packString(os, locale);
        PackingUtils.packInt(os, 42);
        PackingUtils.packString(os, platform);
        PackingUtils.packInt(os, 42);
        // Level closes the legacy layout, matching the last field readLegacyFields reads.
        PackingUtils.packInt(os, level);
    }
}
