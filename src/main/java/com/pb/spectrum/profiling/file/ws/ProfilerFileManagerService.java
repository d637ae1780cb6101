/*
 * Serves REST endpoints under /file that return JSON. Requests to list, save and delete character
 * encodings, field delimiters, text qualifiers and record separators are passed to
 * metadataIdentifierManager. File metadata, preview records and data-type detection go to
 * profilerFileManager. getFileMetadata uses both: it reads the current option map from the first
 * manager and hands it to the second with the file URL. Both managers arrive through setters and
 * must be set before any request is served.
 */
package com.pb.spectrum.profiling.file.ws;

import com.g1.dcg.manager.Manager;
import com.pb.spectrum.profiling.file.ProfilerFileManager;
import com.pb.spectrum.profiling.file.exception.ProfilerFileRuntimeException;
import com.pb.spectrum.profiling.file.identifiers.MetadataIdentifierManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Manager
@Path("/file")
@Produces(MediaType.APPLICATION_JSON)
public class ProfilerFileManagerService {

	/**
	 * The logger is named after the runtime class. Each method checks isTraceEnabled first, so the
	 * message strings are only built when trace logging is on.
	 */
	private final Log log = LogFactory.getLog(getClass());
	private MetadataIdentifierManager metadataIdentifierManager;
	private ProfilerFileManager profilerFileManager;

	/**
	 * @param metadataIdentifierManager
	 *            the metadataIdentifierManager to set
	 */
	public void setMetadataIdentifierManager(MetadataIdentifierManager metadataIdentifierManager) {
		// Until this setter runs the field stays null, and every option endpoint would throw a
		// NullPointerException.
		this.metadataIdentifierManager = metadataIdentifierManager;
	}

	/**
	 * @param profilerFileManager
	 *            the profilerFileManager to set
	 */
	public void setProfilerFileManager(ProfilerFileManager profilerFileManager) {
		// Until this is set, the metadata, preview and detectType endpoints would throw a
		// NullPointerException.
		this.profilerFileManager = profilerFileManager;
	}

	@GET
	@Path("/options/CharacterEncoding")
	public List<String> getCharacterEncoding() {
		if (log.isTraceEnabled()){
			log.trace("getCharacterEncoding");
		}

		return metadataIdentifierManager.getCharacterEncoding();
	}

	@GET
	@Path("/options/FieldDelimiters")
	public Map<String, String> getFieldDelimiters() {
		if (log.isTraceEnabled()){
			log.trace("getFieldDelimiters");
		}

		return metadataIdentifierManager.getFieldDelimiters();
	}

	/**
	 * Both path segments go to the manager unchanged. The pair of name and unicode picks the
	 * delimiter to remove.
	 */
	@DELETE
	@Path("/options/FieldDelimiters/{name}/{unicode}")
	public void deleteFieldDelimiter(@PathParam("name") final String name, @PathParam("unicode") final String unicode) {
		if (log.isTraceEnabled()){
			log.trace("deleteFieldDelimiters name =" + name + " unicode =" + unicode);
		}

		metadataIdentifierManager.deleteFieldDelimiter(name, unicode);
	}

	@POST
	@Path("/options/FieldDelimiters")
	public void saveFieldDelimiter(final Map<String, String> separatorMap) {
		if (log.isTraceEnabled()){
			log.trace("saveFieldDelimiters separator=" + separatorMap);
		}

		metadataIdentifierManager.saveFieldDelimiter(separatorMap);
	}

	@GET
	@Path("/options/TextQualifiers")
	public Map<String, String> getTextQualifiers() {
		if (log.isTraceEnabled()){
			log.trace("getTextQualifiers");
		}

		return metadataIdentifierManager.getTextQualifiers();
	}

	@DELETE
	@Path("/options/TextQualifiers/{name}/{unicode}")
	public void deleteTextQualifier(@PathParam("name") final String name, @PathParam("unicode") final String unicode) {
		if (log.isTraceEnabled()){
			log.trace("deleteTextQualifier name =" + name + " unicode =" + unicode);
		}

		metadataIdentifierManager.deleteTextQualifier(name, unicode);
	}

	@POST
	@Path("/options/TextQualifiers")
	public void saveTextQualifier(final Map<String, String> separatorMap) {
		if (log.isTraceEnabled()){
			log.trace("saveTextQualifier separator=" + separatorMap);
		}

		metadataIdentifierManager.saveTextQualifier(separatorMap);
	}

	@GET
	@Path("/options/RecordSeparator")
	public Map<String, String> getRecordSeparators() {
		if (log.isTraceEnabled()){
			log.trace("getRecordSeparators");
		}

		return metadataIdentifierManager.getRecordSeparators();
	}

	@DELETE
	@Path("/options/RecordSeparator/{name}/{unicode}")
	public void deleteRecordSeparator(@PathParam("name") final String name, @PathParam("unicode") final String unicode) {
		if (log.isTraceEnabled()){
			// Unlike the other trace lines, this one does not name its method.
			log.trace("RecordSeparator name =" + name + " unicode =" + unicode);
		}

		metadataIdentifierManager.deleteRecordSeparator(name, unicode);
	}

	@POST
	@Path("/options/RecordSeparator")
	public void saveRecordSeparator(final Map<String, String> separatorMap) {
		if (log.isTraceEnabled()){
			log.trace("saveRecordSeparator separator=" + separatorMap);
		}

		metadataIdentifierManager.saveRecordSeparator(separatorMap);
	}

	@GET
	@Path("/metadata/{fileUrl}")
	public Response getFileMetadata(@PathParam("fileUrl") final String fileUrl) {
		if (log.isTraceEnabled()){
			log.trace("getFileMetadata fileUrl=" + fileUrl);
		}
		// The option map is fetched again on every request, so options saved a moment earlier
		// apply to the next metadata lookup.
		final Map<String, Map<String, String>> metadataOptionsMap;
		try {
			metadataOptionsMap = metadataIdentifierManager.getMetadataOptionsMap();
			return Response.ok().entity(profilerFileManager.getFileMetadata(fileUrl, metadataOptionsMap)).build();
		} catch (final IOException e) {
			// An IOException from either step becomes a 500 response. Its entity is a new
			// Throwable holding only the message and a null cause, so the original exception chain
			// is not sent.
			return Response.serverError().entity(new Throwable(e.getMessage(), null)).build();
		}
	}
	
	@Path("/preview") @POST @Consumes("application/json")
	public List<List<Serializable>> getPreviewRecords(Map<String, Object> fileSchemaMap) {
		if (log.isTraceEnabled()){
			log.trace("getPreviewRecords fileSchemaMap=" + fileSchemaMap);
		}
		try {
			return profilerFileManager.getPreviewRecords(fileSchemaMap);
		} catch (ProfilerFileRuntimeException e) {
			// The runtime exception becomes both the cause of the thrown WebApplicationException
			// and the entity of its 500 response. JAX-RS returns that response instead of a
			// preview list.
			throw new WebApplicationException(e, Response.serverError().entity(e).build());
		}			
	}

	@Path("/detectType") @POST @Consumes("application/json")
	public Map<Serializable, Serializable> detectDataType(Map<String, Object> fileSchemaMap) {
		if (log.isTraceEnabled()){
			log.trace("detectDataType fileSchemaMap=" + fileSchemaMap);
		}
		try {
			return profilerFileManager.detectDataType(fileSchemaMap);
		} catch (ProfilerFileRuntimeException e) {
			// The failure handling matches getPreviewRecords: a ProfilerFileRuntimeException
			// becomes a 500 response whose entity is the exception.
			throw new WebApplicationException(e, Response.serverError().entity(e).build());
		}			
	}	
}
