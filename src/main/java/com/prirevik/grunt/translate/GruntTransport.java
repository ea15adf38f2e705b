package com.prirevik.grunt.translate;

/**
<code> GruntTransport </code> is a protocol used for transporting messages between grunt endpoints
 */
interface GruntTransport {
}
