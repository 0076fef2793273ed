/*
 * Serializable data holders for face and persona list results. Each response type carries a status
 * inherited from Response, a list of records and a NextPage made of three name, value and type
 * keys. Faces and Personas convert to the model types Face and Persona through toFace and
 * toPersona.
 */
package com.renratro.android.mediabackup.vault.http;

import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;

import java.io.Serializable;
import java.util.List;

public class FacePayload implements Serializable {

   public static final long serialVersionUID = 341701397849313984L;

   public static class Response implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public String status;
   }

   /**
    * A key held as three strings: name, value and type. NextPage holds three of them.
    */
   public static class Key implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public String name;

      public String value;

      public String type;

      public Key(String name, String value, String type) {
         this.name = name;
         this.value = value;
         this.type = type;
      }
   }

   /**
    * Bundles the three keys that come back alongside each record list.
    */
   public static class NextPage implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public FacePayload.Key sortKey;

      public FacePayload.Key modifiedDate;

      public FacePayload.Key recordId;
   }

   public static class Faces implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public String faceId;

      public String fileId;

      public String boundingBox;

      public long modifiedDate;

      public String status;

      /**
       * modifiedDate is not carried into Face; only the face id, file id, bounding box and status
       * are.
       */
      public Face toFace() {
         return new Face(faceId, fileId, boundingBox, status);
      }
   }

   public static class Personas implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public String faceId;

      public String name;

      public String coverFileId;

      public long modifiedDate;

      public String status;

      /**
       * Keeps faceId, name and coverFileId; modifiedDate and status are dropped.
       */
      public Persona toPersona() {
         return new Persona(faceId, name, coverFileId);
      }
   }

   public static class GetAccountOptionsIdsFlag implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public boolean privacyFlag;

      public String universalId;
   }

   public static class GetAllFaces implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public static class Marker {}

      /**
       * Adds the face record list and the paging keys to the inherited status.
       */
      public static class Response extends FacePayload.Response implements Serializable {

         public static final long serialVersionUID = 341701397849313984L;

         public List<FacePayload.Faces> files;

         public FacePayload.NextPage nextPage;
      }
   }

   public static class GetAllPersona implements Serializable {

      public static final long serialVersionUID = 341701397849313984L;

      public static class Marker {}

      public static class Response extends FacePayload.Response implements Serializable {

         public static final long serialVersionUID = 341701397849313984L;

         /**
          * Persona records arrive in a list named faces.
          */
         public List<FacePayload.Personas> faces;

         public FacePayload.NextPage nextPage;
      }
   }
}
