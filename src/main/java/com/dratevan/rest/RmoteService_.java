/*
 * Implements RmoteService by turning each interface method into one blocking HTTP exchange. Each
 * exchange goes to the root URL plus a fixed path, and the reply body is decoded into a Result.
 * The constructor sets up one shared RestTemplate with a form converter, a Jackson converter and
 * one interceptor. Each method reads that template and the optional error handler from the fields
 * at call time. Requests take five shapes: bodiless GETs, POSTs with only an Accept header, POSTs
 * with a caller's string form, one POST with a raw string, and one multipart file upload. A
 * NestedRuntimeException goes to the error handler when one is set, and the method then returns
 * null; otherwise the exception propagates.
 */
package com.dratevan.rest;

import android.content.Context;

import com.dratevan.rest.model.Result;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.api.rest.RestErrorHandler;
import org.springframework.core.io.FileSystemResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Each endpoint method repeats the same try/catch shape, so a new endpoint should copy it whole.
 * That means the same result variable starting at null, the same Accept header for POSTs, and the
 * same catch-and-forward-or-rethrow block. Callers then see one uniform error contract.
 */
public final class RmoteService_
  implements RmoteService {
  /**
   * Created with the template's default setup and then reconfigured by the constructor.
   * setRestTemplate can replace it wholesale, and later calls use whatever instance is here at
   * that moment.
   */
  private RestTemplate restTemplate = new RestTemplate();
  /**
   * Each method appends a path that starts with a slash, so this root must not end with one.
   * Changing it redirects every endpoint at once.
   */
  private String rootUrl = "https://api.example/index.php/appapi";
  /**
   * Null until setRestErrorHandler is called. While null, caught exceptions are rethrown instead
   * of being swallowed.
   */
  private RestErrorHandler restErrorHandler;
  
  /**
   * The context is used only to obtain the interceptor instance. Nothing else here keeps it.
   */
  public RmoteService_(Context context) {
    // Clearing first drops the converters the template registers by default, so bodies pass only
    // through the two added next. A Result reply can only be read by the Jackson converter,
    // because the form converter reads only multi-value maps. A reply in a type Jackson does not
    // accept therefore fails inside exchange and lands in the catch block.
    restTemplate.getMessageConverters().clear();
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    restTemplate.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
    // A fresh list replaces any interceptors already present. The one added next then runs on
    // every request this template sends, the GETs included.
    restTemplate.setInterceptors(new ArrayList<>());
    restTemplate.getInterceptors().add(AuthInterceptor_.getInstance_(context));
    
  }
  
  /**
   * Returns the live instance, not a copy. Adding a converter or interceptor to it changes how
   * every later call in this class behaves.
   */
  @Override
  public RestTemplate getRestTemplate() {
    return restTemplate;
  }
  
  /**
   * The given template is used exactly as it is. The constructor's converters and interceptor are
   * not carried over, so a replacement must be configured by the caller if request bodies and
   * Result decoding are to keep working.
   */
  @Override
  public void setRestTemplate(RestTemplate restTemplate) {
    this.restTemplate = restTemplate;
  }
  
  /**
   * Passing null brings back the rethrow behaviour. Because each call reads the field afresh, the
   * change applies to the next request, not to one already running.
   */
  @Override
  public void setRestErrorHandler(RestErrorHandler restErrorHandler) {
    this.restErrorHandler = restErrorHandler;
  }
  
  /**
   * Sends a GET to /video_category_new_list with no caller input. This and the other bodiless GETs
   * block the calling thread until the reply arrives. The platform's network-on-main-thread error
   * is not a NestedRuntimeException, so it is never caught here.
   */
  @Override
  public Result getMainList() {
    // Starting at null is what the method returns when the handler absorbs an exception and the
    // assignment below never runs.
    Result _result = null;
    try {
      // Passing a null entity means no body and no headers are set here, so the Accept header is
      // left to the template. With the template's default response error handling, a 4xx or 5xx
      // status comes out of this call as an exception, never as a Result.
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_category_new_list", HttpMethod.GET, null, Result.class);
      // The body is null when the server replies with no content. In that case the method returns
      // null even though nothing failed.
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      // NestedRuntimeException covers the whole RestClientException family: status errors, I/O
      // failures and unreadable replies. Other runtime exceptions pass straight through to the
      // caller.
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        // Rethrowing the same object keeps the original exception type and cause for the caller to
        // inspect.
        throw e;
      }
    }
    // A null here can mean either a handled failure or an empty reply. The caller cannot tell
    // which from the return value alone.
    return _result;
  }
  
  /**
   * GET to /video_recommend_list with no parameters. Any filtering has to be carried in the path
   * itself, since a null entity sends neither body nor headers.
   */
  @Override
  public Result getRecommendList() {
    Result _result = null;
    try {
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_recommend_list", HttpMethod.GET, null, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * GET to /video_last_list, built the same way as getMainList. A failure becomes null once a
   * handler is installed.
   */
  @Override
  public Result getVideoLastList() {
    Result _result = null;
    try {
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_last_list", HttpMethod.GET, null, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * GET to /category. Compare getCategoryAdList, which posts to /video_category_list instead.
   */
  @Override
  public Result getCategory() {
    Result _result = null;
    try {
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/category", HttpMethod.GET, null, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Despite its name, this only reads: it sends a GET to /checkversion with no body and returns
   * the decoded reply.
   */
  @Override
  public Result update() {
    Result _result = null;
    try {
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/checkversion", HttpMethod.GET, null, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST to /un_session with no form. Only the Accept header below goes out, so the server sees
   * nothing from the caller beyond what the template and its interceptor add.
   */
  @Override
  public Result deleteSession() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      // Accepting any media type lets the server answer with whatever it likes. The reply must
      // still be something the Jackson converter reads, or the exchange throws.
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      // An entity that holds headers but no body yields a POST with an empty body.
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/un_session", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST to /uncollect_video with the caller's form. It is paired with getCollectVideo at
   * /collect_video and getIsCollect at /check_collect.
   */
  @Override
  public Result UnCollectVideo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      // With only String values and no content type set, the form converter writes the map
      // URL-encoded. A key with several values gives repeated pairs, so id mapped to 3 and 4
      // becomes id=3&id=4.
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/uncollect_video", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /register. mobileRegister and completeInfo reach the separate paths
   * /mobileRegister and /third_register, so the fields each expects are set by the server, not
   * here.
   */
  @Override
  public Result register(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/register", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_all_teach. The reply is returned as decoded, without any check of its
   * contents.
   */
  @Override
  public Result VideoTeachAll(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_all_teach", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /listPo. Paging or selection values, if any, have to come in through the form
   * map.
   */
  @Override
  public Result getlistPo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/listPo", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /deleteSocialComment. A deletion goes as POST like the other calls here, not as
   * an HTTP DELETE.
   */
  @Override
  public Result deleteSocialComment(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/deleteSocialComment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_cate_recommend_list. getCategoryVideoList posts to /video_cate_list, which
   * differs only in the missing recommend segment.
   */
  @Override
  public Result getCategoryRecommendList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_cate_recommend_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library_comment, in the singular. getPinLunList uses /gif_library_comments,
   * so a one-letter slip changes which endpoint is hit.
   */
  @Override
  public Result getPinLunEdit(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library_comment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /my_comment. The caller's form is the only request input besides the Accept
   * header.
   */
  @Override
  public Result getMyComment(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/my_comment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /unhit_all_video. It takes no argument, so nothing in the request picks a
   * target beyond what the template and interceptor attach.
   */
  @Override
  public Result UnHitAllVideo() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/unhit_all_video", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /moreListTopicAjax. Follow-up pages depend on whatever cursor or page fields the
   * caller puts in the form.
   */
  @Override
  public Result getmoreListTopicAjax(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/moreListTopicAjax", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST to /recommend carrying a raw string. It is the one POST that sets no Accept header of its
   * own, so that header is left to the template.
   */
  @Override
  public Result recommend(String content) {
    Result _result = null;
    try {
      // With no content type given, the string body goes to whichever registered converter accepts
      // a String. The form converter writes only multi-value maps, so the Jackson converter is the
      // one left to write it.
      HttpEntity<String> _requestEntity = new HttpEntity<String>(content);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/recommend", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library_show. Sibling calls under the gif_library prefix are getLibrary,
   * getPinLunEdit, getPinLunList, getZhan and getPinLunData.
   */
  @Override
  public Result getLibraryshow(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library_show", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /getShowingComment. getshowingComment, whose name differs only in case, posts to
   * /showingComment instead, so the two must not be swapped.
   */
  @Override
  public Result getShowingComment(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/getShowingComment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /poMessage. getpoNotification posts to /poNotification with the same request
   * shape.
   */
  @Override
  public Result getpoMessage(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/poMessage", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_relevant_list. The form has to identify the item whose related list is
   * wanted.
   */
  @Override
  public Result getRelativeList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_relevant_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /showBlogs. Failures follow the same handler-or-rethrow path as every other call.
   */
  @Override
  public Result getshowBlogs(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/showBlogs", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_multilevel_classification. getTeachCateVideoList posts to the same path
   * with a _list suffix.
   */
  @Override
  public Result getTeachVideoList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_multilevel_classification", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /login, URL-encoded like the other string forms. The decoded Result is handed
   * back untouched, and nothing from it is stored in this class.
   */
  @Override
  public Result login(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/login", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /category_secondary. Its path shares nothing with getCategory's /category, so
   * each has to be changed separately.
   */
  @Override
  public Result getTeachCateList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/category_secondary", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /showingPraise. A handled failure yields null, as in the other methods.
   */
  @Override
  public Result getshowingPraise(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/showingPraise", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /hotTags. It uses POST even though it sends no input, so it cannot be
   * switched to the GET shape without changing the request the server receives.
   */
  @Override
  public Result gethotTags() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/hotTags", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library_praise. getPinLunData posts to /gif_library_praiseComment with the
   * same request shape.
   */
  @Override
  public Result getZhan(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library_praise", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library_praiseComment. The path differs from getZhan's only by its Comment
   * suffix.
   */
  @Override
  public Result getPinLunData(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library_praiseComment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /showingComment. This is the lower-case twin of getShowingComment, which reaches
   * a different path.
   */
  @Override
  public Result getshowingComment(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/showingComment", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /history. Because no form is sent, the server can only tell whose history
   * is meant from what the template and interceptor add.
   */
  @Override
  public Result getMyHistory() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/history", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /update_userinfo. The reply is returned as decoded, so checking whether the
   * update was accepted is left to the caller.
   */
  @Override
  public Result updateUserInfo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/update_userinfo", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /message, despite the method's name. getpoMessage uses /poMessage and
   * getNewMessage uses /blogRefresh.
   */
  @Override
  public Result getOutBoxMessage(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/message", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_category_list. getMainList sends a GET to /video_category_new_list
   * instead.
   */
  @Override
  public Result getCategoryAdList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_category_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /getPoData. Here the path repeats the method name exactly.
   */
  @Override
  public Result getPoData(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/getPoData", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /addSocialBlog, string fields only. File content goes through getuploadPhotos, a
   * separate request with a multipart body.
   */
  @Override
  public Result addSocialBlog(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/addSocialBlog", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /check_collect. It only queries; changing the state goes through getCollectVideo
   * and UnCollectVideo.
   */
  @Override
  public Result getIsCollect(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/check_collect", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /checkPhoneNumberHave. The number to check has to travel in the form, since
   * nothing is added to the path.
   */
  @Override
  public Result getcheckPhoneNumberHave(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/checkPhoneNumberHave", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_show. An unreadable or error reply reaches the handler rather than
   * producing a partly filled Result.
   */
  @Override
  public Result getVideoDetail(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_show", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /getUserlikeBlogTags. There is no caller input, as with the other
   * bodiless POSTs.
   */
  @Override
  public Result getUserlikeBlogTags() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/getUserlikeBlogTags", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to a login path distinct from the one login uses. The form fields it needs are set
   * by the server, not checked here.
   */
  @Override
  public Result SinaLogin(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/weibo_login", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /CatDiscovery. getlistDiscovery posts a form to /listDiscovery instead.
   */
  @Override
  public Result getCatDiscovery() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/CatDiscovery", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library_comments, in the plural. Compare getPinLunEdit's singular path.
   */
  @Override
  public Result getPinLunList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library_comments", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /mobileRegister. It is one of the three registration paths, beside /register and
   * /third_register.
   */
  @Override
  public Result getmobileRegister(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/mobileRegister", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /comment_post. Any content to post is carried as form values, URL-encoded.
   */
  @Override
  public Result getCommentPost(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/comment_post", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /deleteTopic. Like the other deletions, it goes as a POST with the target named
   * in the form.
   */
  @Override
  public Result deleteTopic(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/deleteTopic", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /third_register, even though the method is called completeInfo.
   */
  @Override
  public Result completeInfo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/third_register", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /uncollect_all_video. It takes no argument, unlike UnCollectVideo, which
   * sends a form.
   */
  @Override
  public Result UnCollectAllVideo() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/uncollect_all_video", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /feedback. The text is URL-encoded along with any other fields in the map.
   */
  @Override
  public Result FeedBack(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/feedback", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /postTopic. Pictures would go through getuploadPhotos, since this form holds only
   * strings.
   */
  @Override
  public Result getpostTopic(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/postTopic", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /listDiscovery. This is the form-taking counterpart of getCatDiscovery.
   */
  @Override
  public Result getlistDiscovery(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/listDiscovery", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to a path spelled like the method name without its get prefix. It takes no
   * input, so every call sends the same request.
   */
  @Override
  public Result getNBATeams() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/getNBATeams", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_cate_list. Compare getCategoryRecommendList at /video_cate_recommend_list.
   */
  @Override
  public Result getCategoryVideoList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_cate_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /praise_video. getIsPraise at /check_praise is the matching query.
   */
  @Override
  public Result getPraiseVideo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/praise_video", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /favorite. Its request shape is identical to getMyHistory's except for
   * the path.
   */
  @Override
  public Result getMyFavorite() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/favorite", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to a path named like the method without its get prefix. The form map is URL-encoded
   * as in the other form calls.
   */
  @Override
  public Result getlistMiaopai(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/listMiaopai", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }

  /**
   * POST form to /blogRefresh, even though the method is called getNewMessage.
   */
  @Override
  public Result getNewMessage(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/blogRefresh", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /comments. getCommendList uses /video_comments, so the two are not
   * interchangeable.
   */
  @Override
  public Result getComments(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/comments", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_comments. It differs from getComments only by the video_ prefix on its
   * path.
   */
  @Override
  public Result getCommendList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_comments", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /check_is_smessage. CheckIsMessages uses /check_is_message, which differs
   * by one letter.
   */
  @Override
  public Result check_is_smessage() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/check_is_smessage", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /morePoBlogListAjax. getMainFragmentList uses /moreBlogListAjax without the Po
   * segment.
   */
  @Override
  public Result getmorePoBlogListAjax(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/morePoBlogListAjax", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /poNotification. Its request shape matches getpoMessage.
   */
  @Override
  public Result getpoNotification(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/poNotification", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_search_list. Search terms must be in the form, because nothing is added to
   * the URL as a query.
   */
  @Override
  public Result VideoSearch(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_search_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /video_multilevel_classification_list. getTeachVideoList posts to the same path
   * without the _list suffix.
   */
  @Override
  public Result getTeachCateVideoList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/video_multilevel_classification_list", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /check_praise. It only reads the state that getPraiseVideo sets.
   */
  @Override
  public Result getIsPraise(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/check_praise", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /check_messages. Three similar checks exist, and each reaches its own
   * path.
   */
  @Override
  public Result CheckMessages() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/check_messages", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * Headers-only POST to /check_is_message. Compare check_is_smessage and CheckMessages just
   * above.
   */
  @Override
  public Result CheckIsMessages() {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<Object> _requestEntity = new HttpEntity<Object>(_headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/check_is_message", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /collect_video, the counterpart of UnCollectVideo.
   */
  @Override
  public Result getCollectVideo(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/collect_video", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /likeBlogAjax. Despite the name postLike, the request shape is the same as every
   * other form call.
   */
  @Override
  public Result postLike(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/likeBlogAjax", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST to /uploadPhotos with files instead of string values. The files are read when the body is
   * written inside exchange, so a file that cannot be read fails there, within the try.
   */
  @Override
  public Result getuploadPhotos(MultiValueMap<String, File> files) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      // The form converter writes a part only from a String, byte array or Resource, so each File
      // goes as a FileSystemResource, which also makes it take its multipart path.
      MultiValueMap<String, Object> _parts = new LinkedMultiValueMap<String, Object>();
      // Each file under each key becomes its own part, and a key with two files repeats the part
      // name. For example, photo mapped to a.jpg and b.jpg gives two parts both named photo. An
      // empty files map leaves the parts map empty, so no file is sent.
      for (String _name : files.keySet())
        for (File _file : files.get(_name))
          _parts.add(_name, new FileSystemResource(_file));
      // No content type is set here. The converter chooses the body format from the part values.
      HttpEntity<MultiValueMap<String, Object>> _requestEntity = new HttpEntity<MultiValueMap<String, Object>>(_parts, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/uploadPhotos", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /moreBlogListAjax, even though the method is called getMainFragmentList.
   */
  @Override
  public Result getMainFragmentList(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/moreBlogListAjax", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
  /**
   * POST form to /gif_library, the shortest path under that prefix. Its siblings use the suffixes
   * _show, _comment, _comments, _praise and _praiseComment.
   */
  @Override
  public Result getLibrary(MultiValueMap<String, String> form) {
    Result _result = null;
    try {
      HttpHeaders _headers = new HttpHeaders();
      _headers.setAccept(java.util.Collections.singletonList(MediaType.parseMediaType("*/*")));
      HttpEntity<MultiValueMap<String, String>> _requestEntity = new HttpEntity<MultiValueMap<String, String>>(form, _headers);
      ResponseEntity<Result> _responseEntity = restTemplate.exchange(rootUrl+"/gif_library", HttpMethod.POST, _requestEntity, Result.class);
      _result = _responseEntity.getBody();
    } catch (final org.springframework.core.NestedRuntimeException e) {
      if (restErrorHandler!= null) {
        restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return _result;
  }
  
}
