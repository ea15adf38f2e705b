/*
 * Encodes and decodes a message holding a text string and a nested body whose lists are stored
 * column by column. The stream constructor picks readDataV1 or readData from the first payload
 * byte. readDataV1 hands the body to CommentMessage.readDataV1, while readData decodes the whole
 * body inline and must mirror writeData step for step. A list is written as its count, then one
 * field for every item, then the next field for every item; readData first creates every item with
 * defaults and then fills one column at a time. checkCount bounds each count by the bytes still
 * available before a list is allocated.
 */
package com.prirevik.pm.client.messages;

import com.prirevik.grunt.translate.GruntMessage;
import com.prirevik.grunt.translate.GruntVersion;
import com.prirevik.grunt.translate.util.GruntInputStream;
import com.prirevik.grunt.translate.util.GruntOutputStream;
import com.prirevik.grunt.translate.util.PackingUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class NewComment1Message extends GruntMessage {
    private static final String messageName = "NewComment1";

    /**
     * text and body keep these defaults when the payload is empty or stops before them. body is
     * replaced by a fresh CommentMessage only when the stream actually carries it.
     */
    public String text = "";
    public CommentMessage body = new CommentMessage();

    public NewComment1Message() {
        super( messageName );
    }


    /**
     * Decodes after the base constructor has run. A first byte of 43 selects readData, 42 followed
     * by three zero bytes selects readDataV1, and any other first byte throws a RuntimeException.
     * A 42 followed by any non-zero byte reads nothing and leaves the defaults.
     */
    public NewComment1Message( GruntInputStream in ) throws IOException {
        super( messageName, in );
        if ( in.available() == 0 ) {
            // An empty payload is treated as V1
            setVersion( GruntVersion.V1 );
        }
        else {
            int versionByte = in.read();
            if ( versionByte == 42 ) {
                if ( in.read() == 0 && in.read() == 0 && in.read() == 0 ) {
                    setVersion( GruntVersion.V1 );
                    // true because the leading four bytes were consumed above, so text is read
                    // without a marker before it.
                    readDataV1( in, true );
                }
            }
            else if ( versionByte == 43 ) {
                readData( in );
            }
            else {
                throw new RuntimeException( "Incompatable grunt version '" + versionByte + "'" );
            }
        }
    }

    /**
     * Walks the fields in the order writeData emits them. Each field is read only while bytes
     * remain and shouldReadNext returns READ. RETURN ends decoding, through the bodyGroup label
     * when inside the body, and any other result leaves that field at its prior value.
     */
    protected void readData( GruntInputStream in ) throws IOException {
        if ( in.available() != 0 ) {
            switch ( shouldReadNext( 16, in ) ) {
                case READ:           text = PackingUtils.unpackString( in ); 
                    break;
                case RETURN:         return;
                default:             break;
            }
        }
        if ( in.available() != 0 ) {
            // A RETURN anywhere inside the body group stops reading the rest of it
            bodyGroup:
            switch ( shouldReadNext( 16, in ) ) {
                case READ:
                    // Pairs with the enterGroup call that writeData makes right after the body's
                    // marker; the matching exitGroup is at the end of this case.
                    in.enterGroup();
                    // Replaced only when the body is present in the stream; otherwise the instance
                    // created at field initialisation stays.
                    body = new CommentMessage();
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           body.title = PackingUtils.unpackString( in ); 
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            // The timestamp travels as a long and is turned back into a Date, the
                            // inverse of the getTime() call in writeData.
                            case READ:           body.timestamp = new Date( PackingUtils.unpackLong( in ) ); 
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           
                                // Comments form their own group, made of a count followed by eight
                                // columns, each holding one value per comment.
                                in.enterGroup();
                                // checkCount throws an IOException for a negative count or one
                                // larger than the remaining bytes, so a bad count cannot size an
                                // oversized list.
                                final int commentsCount  = checkCount( PackingUtils.unpackInt( in ), in );
                                body.comments = new ArrayList< ActionMessage >( commentsCount );
                                // Every item is created up front with its own defaults so that
                                // each column loop below fills the same items in order. A column
                                // cut off by RETURN leaves that column and all later ones at these
                                // defaults.
                                for ( int i = 0; i < commentsCount; ++i ) {
                                    final ActionMessage item = new ActionMessage();
                                    body.comments.add( item );
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        // Each column reads exactly one value per existing item.
                                        // For 2 comments this reads two strings, the first into
                                        // item 0 and the second into item 1.
                                        case READ:           for ( ActionMessage b : body.comments ) { b.actionType = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.actionData = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        // The unpack call must match the type writeData packs for
                                        // that column, int here and boolean in the enabled and
                                        // flag columns, or every later value is read from
                                        // misaligned bytes.
                                        case READ:           for ( ActionMessage b : body.comments ) { b.count = PackingUtils.unpackInt( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.enabled = PackingUtils.unpackBoolean( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.name = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.value = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.message = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( ActionMessage b : body.comments ) { b.flag = PackingUtils.unpackBoolean( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                // Closes the comments group, matching the out.exitGroup call after
                                // the last comment column in writeData.
                                in.exitGroup();
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           body.summary = PackingUtils.unpackString( in ); 
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           
                                in.enterGroup();
                                // Threads form a group with the same column layout: a count, the
                                // label column, a nested elements group, then the flags, order,
                                // depth, visible and enabled columns.
                                final int threadsCount  = checkCount( PackingUtils.unpackInt( in ), in );
                                body.threads = new ArrayList< DisplayLayer >( threadsCount );
                                for ( int i = 0; i < threadsCount; ++i ) {
                                    final DisplayLayer item = new DisplayLayer();
                                    body.threads.add( item );
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( DisplayLayer b : body.threads ) { b.label = PackingUtils.unpackString( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           
                                            // The elements group holds every thread's element
                                            // count first, then each LocationMessage field as one
                                            // column spanning all threads.
                                            in.enterGroup();
                                            int total = 0;
                                            for ( DisplayLayer list1item : body.threads ) {
                                            final int elementsCount  = checkCount( PackingUtils.unpackInt( in ), in );
                                            // The running total of element counts is also checked,
                                            // so counts that each fit but together exceed the
                                            // remaining bytes throw. For example, counts 3 and 4
                                            // with 5 bytes available at the second check fail
                                            // because the total is 7.
                                            total = checkCount( total + elementsCount, in );
                                            list1item.elements = new ArrayList< LocationMessage >( elementsCount );
                                            for ( int i = 0; i < elementsCount; ++i ) {
                                                final LocationMessage item = new LocationMessage();
                                                list1item.elements.add( item );
                                            }
                                            }
                                            if ( in.available() != 0 ) {
                                                switch ( shouldReadNext( 16, in ) ) {
                                                    case READ:           
                                                        // Column values run across threads in list order.
                                                        // With threads of 2 and 3 elements, five floats are
                                                        // read: the first two go into thread 0 and the next
                                                        // three into thread 1.
                                                        for ( DisplayLayer list1item : body.threads ) {
                                                            for ( LocationMessage b : list1item.elements ) {
                                                                b.mapX = PackingUtils.unpackFloat( in );
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:         break bodyGroup;
                                                    default:             break;
                                                }
                                            }
                                            if ( in.available() != 0 ) {
                                                switch ( shouldReadNext( 16, in ) ) {
                                                    case READ:           
                                                        for ( DisplayLayer list1item : body.threads ) {
                                                            for ( LocationMessage b : list1item.elements ) {
                                                                b.mapY = PackingUtils.unpackFloat( in );
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:         break bodyGroup;
                                                    default:             break;
                                                }
                                            }
                                            if ( in.available() != 0 ) {
                                                switch ( shouldReadNext( 16, in ) ) {
                                                    case READ:           
                                                        for ( DisplayLayer list1item : body.threads ) {
                                                            for ( LocationMessage b : list1item.elements ) {
                                                                b.mapName = PackingUtils.unpackString( in );
                                                            }
                                                        }
                                                        break;
                                                    case RETURN:         break bodyGroup;
                                                    default:             break;
                                                }
                                            }
                                            in.exitGroup();
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           
                                            // Flags are not a column. For each thread its count is
                                            // read and then that thread's booleans straight after,
                                            // with no group around them, matching the per-thread
                                            // loop in writeData.
                                            for ( DisplayLayer list1item : body.threads ) {
                                                final int flagsCount  = checkCount( PackingUtils.unpackInt( in ), in );
                                                list1item.flags = new ArrayList< Boolean >( flagsCount );
                                                for ( int i = 0; i < flagsCount; ++i ) {
                                                    final Boolean item = PackingUtils.unpackBoolean( in );
                                                    list1item.flags.add( item );
                                                }
                                            }
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        // order, depth, visible and enabled are plain per-thread
                                        // columns, one value per DisplayLayer in list order.
                                        case READ:           for ( DisplayLayer b : body.threads ) { b.order = PackingUtils.unpackInt( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( DisplayLayer b : body.threads ) { b.depth = PackingUtils.unpackInt( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( DisplayLayer b : body.threads ) { b.visible = PackingUtils.unpackBoolean( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                if ( in.available() != 0 ) {
                                    switch ( shouldReadNext( 16, in ) ) {
                                        case READ:           for ( DisplayLayer b : body.threads ) { b.enabled = PackingUtils.unpackBoolean( in ); } 
                                            break;
                                        case RETURN:         break bodyGroup;
                                        default:             break;
                                    }
                                }
                                // Closes the threads group; the elements group was already closed
                                // inside its own case.
                                in.exitGroup();
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    // The remaining body scalars come after the threads group, in the same order
                    // writeData writes them.
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           body.pinned = PackingUtils.unpackBoolean( in ); 
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    if ( in.available() != 0 ) {
                        switch ( shouldReadNext( 16, in ) ) {
                            case READ:           body.signature = PackingUtils.unpackString( in ); 
                                break;
                            case RETURN:         break bodyGroup;
                            default:             break;
                        }
                    }
                    // Closes the body group opened at the start of this case.
                    in.exitGroup();
                    break;
                // RETURN on the body's own marker ends decoding before any body field is read, so
                // body keeps its default instance.
                case RETURN:         return;
                default:             break;
            }
        }
    }

    /**
     * Accepts counts from 0 up to available() and returns them unchanged. For example, a count of
     * 10 with 6 bytes remaining throws, and so does -1.
     */
    private static int checkCount( int count, GruntInputStream in ) throws IOException {
        if ( count < 0 || count > in.available() ) {
            throw new IOException( "Invalid element count '" + count + "'" );
        }
        return count;
    }

    /**
     * text follows a marker, which the constructor has already consumed when firstField is true.
     * body is replaced and decoded only when the next int equals 42; any other value, or an empty
     * stream, leaves body at its default.
     */
    protected void readDataV1( GruntInputStream in, boolean firstField ) throws IOException {
        if ( firstField || ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) ) {
            text = PackingUtils.unpackString( in );
            if ( in.available() != 0 && PackingUtils.unpackInt( in ) == 42 ) {
                body = new CommentMessage();
                body.readDataV1( in, false );
            }
        }
    }

    @Override
    public void writeData( GruntOutputStream out ) throws IOException {
        // Emits exactly the layout readData walks: the byte 16 before each field, and
        // enterGroup/exitGroup around the body, the comments list, the threads list and the
        // elements. body, each of its lists, and every thread's elements and flags are
        // dereferenced here, so none of them may be null.
        out.write( 16 );
        PackingUtils.packString( out, text );
        out.write( 16 );
        out.enterGroup();
        out.write( 16 );
        PackingUtils.packString( out, body.title );
        out.write( 16 );
        PackingUtils.packLong( out, body.timestamp.getTime() );
        out.write( 16 );
        out.enterGroup();
        // The count comes before the columns with no 16 of its own, matching readData, which reads
        // it right after enterGroup.
        PackingUtils.packInt( out, body.comments.size() );
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packString( out, b.actionType ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packString( out, b.actionData ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packInt( out, b.count ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packBoolean( out, b.enabled ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packString( out, b.name ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packString( out, b.value ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packString( out, b.message ); }
        out.write( 16 );
        for ( ActionMessage b : body.comments ) { PackingUtils.packBoolean( out, b.flag ); }
        out.exitGroup();
        out.write( 16 );
        PackingUtils.packString( out, body.summary );
        out.write( 16 );
        out.enterGroup();
        PackingUtils.packInt( out, body.threads.size() );
        out.write( 16 );
        for ( DisplayLayer b : body.threads ) { PackingUtils.packString( out, b.label ); }
        out.write( 16 );
        out.enterGroup();
        // Every thread's element count is written before any element field, so the reader can size
        // every elements list before the mapX column starts.
        for ( DisplayLayer list1item : body.threads ) {
            PackingUtils.packInt( out, list1item.elements.size() );
        }
        out.write( 16 );
        for ( DisplayLayer list1item : body.threads ) {
            for ( LocationMessage b : list1item.elements ) { PackingUtils.packFloat( out, b.mapX ); }
        }
        out.write( 16 );
        for ( DisplayLayer list1item : body.threads ) {
            for ( LocationMessage b : list1item.elements ) { PackingUtils.packFloat( out, b.mapY ); }
        }
        out.write( 16 );
        for ( DisplayLayer list1item : body.threads ) {
            for ( LocationMessage b : list1item.elements ) { PackingUtils.packString( out, b.mapName ); }
        }
        out.exitGroup();
        out.write( 16 );
        // Each thread's flag count is followed directly by that thread's flags, with no group
        // around them.
        for ( DisplayLayer list1item : body.threads ) {
            PackingUtils.packInt( out, list1item.flags.size() );
            for ( Boolean b : list1item.flags ) { PackingUtils.packBoolean( out, b ); }
        }
        out.write( 16 );
        for ( DisplayLayer b : body.threads ) { PackingUtils.packInt( out, b.order ); }
        out.write( 16 );
        for ( DisplayLayer b : body.threads ) { PackingUtils.packInt( out, b.depth ); }
        out.write( 16 );
        for ( DisplayLayer b : body.threads ) { PackingUtils.packBoolean( out, b.visible ); }
        out.write( 16 );
        for ( DisplayLayer b : body.threads ) { PackingUtils.packBoolean( out, b.enabled ); }
        out.exitGroup();
        out.write( 16 );
        PackingUtils.packBoolean( out, body.pinned );
        out.write( 16 );
        PackingUtils.packString( out, body.signature );
        out.exitGroup();
    }

    @Override
    public void writeDataV1( GruntOutputStream out ) throws IOException {
        // Writes the marker 42 and text, then the marker 42 and hands the body's fields to
        // CommentMessage.writeDataV1. This is the counterpart of the body.readDataV1 call that
        // readDataV1 makes after checking that marker.
        PackingUtils.packInt( out, 42 );
        PackingUtils.packString( out, text );
        PackingUtils.packInt( out, 42 );
        body.writeDataV1( out );
    }
}
