/*
 * Converts between plain nested data (maps, lists, numbers, booleans, strings) and objects by
 * reflection, in both directions. One ObjectReader is built per class and cached in the shared
 * reader map. Building it scans the class's public get/set methods and public fields into setter
 * and getter lambdas, and records default values from a fresh instance. Reading sends each map
 * entry through the matching setter and recurses through readObject for nested objects, arrays and
 * enums. Writing runs the getters, recurses through getReader on each value's runtime class, and
 * leaves out values equal to the recorded defaults.
 */
package ly.img.android.serializer._3.type

import android.content.Context
import android.net.Uri
import android.util.Log
import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.ix1
import ly.img.android.pesdk.backend.decoder.Decoder
import ly.img.android.serializer._3._0._0.PESDKFile
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Modifier
import java.util.Locale

object FileMapper {

  @JvmField
  val mapper = ObjectMapper()

  @JvmField
  val reader: MutableMap<Class<*>, ObjectReader<*>> = LinkedHashMap()

  @Suppress("UNCHECKED_CAST")
  fun <T> getReader(clazz: Class<T>): ObjectReader<T> {
    // Built lazily on first use and reused afterwards. Readers for nested types are requested here
    // at read or write time, not while the outer reader is being built.
    var r = reader[clazz]
    if (r == null) {
      r = mapper.reader(clazz)
      reader[clazz] = r
    }
    return r as ObjectReader<T>
  }

  /**
   * A value without "://" is taken as a resource name and looked up as a drawable, then as raw,
   * then with no type (which then has to be written into the name). Identifier 0 means not found;
   * after all three misses the text is parsed as an ordinary Uri. A value containing "://" skips
   * the lookup entirely.
   */
  fun parseUri(value: String): Uri {
    if (!value.contains("://")) {
      val context: Context = AppContextHolder.getAppContext()
      val resources = context.resources
      var res = resources.getIdentifier(value, "drawable", context.packageName)
      if (res == 0) {
        res = resources.getIdentifier(value, "raw", context.packageName)
      }
      if (res == 0) {
        res = resources.getIdentifier(value, null, context.packageName)
      }
      return if (res != 0) {
        Decoder.resourceToUri(resources, res)
      } else {
        Uri.parse(value)
      }
    }
    return Uri.parse(value)
  }

  fun readFrom(map: Map<String, Any?>): PESDKFile {
    return getReader(PESDKFile::class.java).readObjectMap(map)
  }

  @Suppress("UNCHECKED_CAST")
  fun writeFrom(obj: PESDKFile): Map<String, Any?> {
    // The cast holds only while PESDKFile is written through the property-map path, not through
    // writeRaw or WriteAsString.
    return getReader(PESDKFile::class.java).writeObject(obj) as Map<String, Any?>
  }

  @Suppress("UNCHECKED_CAST")
  class ObjectReader<T>(val c: Class<T>) {

    /**
     * Property name to converting setter. Names have the get/set prefix stripped and the first
     * letter lowered; "parseRaw" is kept under its own name for readRaw.
     */
    private val valueSetMap = LinkedHashMap<String, (T, Any?) -> Unit>()
    /**
     * Getters used for writing. Each returns a value already converted to plain data.
     */
    private val valueGetMap = LinkedHashMap<String, (T) -> Any?>()
    /**
     * Getters returning the unconverted value. These are used for default comparison and by
     * writeRaw, and they keep "writeRaw" even after it is pruned from the other maps.
     */
    private val valueRawGetMap = LinkedHashMap<String, (T) -> Any?>()
    /**
     * Values read from a freshly built instance. During writeObject, a property equal to its entry
     * here is omitted.
     */
    private val valueDefaultMap = LinkedHashMap<String, Any?>()
    private var hasParser = false
    private var hasWriter = false

    /**
     * Overwritten by every setter lambda and array loop before converting, so exception messages
     * name the last property being read.
     */
    private var currentParseValueForErrors = "Unknown"

    init {
      // Plain values, arrays and enums have no properties to map
      if (!PRIMITIVE_NAMES.contains(c.simpleName.lowercase()) && !c.isArray && !c.isPrimitive && !c.isEnum) {
        init()
      }
    }

    @Suppress("NestedBlockDepth", "ComplexCondition")
    fun init() {
      // c.methods includes inherited public methods. For example, getClass becomes a "class"
      // getter, which the later pruning removes because there is no setter for it.
      for (method in c.methods) {
        var methodName = method.name
        if (methodName == "parseRaw") {
          hasParser = true
        }
        if (methodName == "writeRaw") {
          hasWriter = true
        }

        val isSetter = methodName.startsWith("set")
        val isGetter = methodName.startsWith("get")

        if (isSetter || isGetter) {
          // For example, "getFooBar" and "setFooBar" both become "fooBar", which pairs them under
          // one key.
          methodName = methodName.substring(3).replaceFirstChar { it.lowercase(Locale.ROOT) }
        }

        if ((isSetter || methodName == "parseRaw") && method.parameterTypes.size == 1) {
          val parameterType = method.parameterTypes[0]
          // The lower-cased simple-name test also admits boxed types such as Integer, Double and
          // Boolean alongside real primitives.
          if (parameterType.isPrimitive || PRIMITIVE_NAMES.contains(parameterType.simpleName.lowercase())) {
            valueSetMap[methodName] = { o: T, value: Any? ->
              currentParseValueForErrors = "Primitive value $methodName in $c"
              if (value != null) {
                val annotation = method.getAnnotation(NumberRange::class.java)

                if (annotation != null) {
                  // Only the branch without the annotation swallows conversion errors; here they
                  // propagate out of setValue.
                  method.invoke(o, convertNumberTo(value, parameterType, annotation.from, annotation.to))
                } else {
                  try {
                    method.invoke(o, convertNumberTo(value, parameterType))
                  } catch (e: Exception) {
                    e.printStackTrace()
                  }
                }
              }
            }
          } else if (String::class.java.isAssignableFrom(parameterType)) {
            valueSetMap[methodName] = { o: T, value: Any? ->
              currentParseValueForErrors = "String value $methodName in $c"
              method.invoke(o, value.toString())
            }
          } else {
            valueSetMap[methodName] = { o: T, value: Any? ->
              currentParseValueForErrors = "Value $methodName in $c of type $parameterType"
              val objectToBeSet = readObject(value, parameterType)

              // Only pass values that fit the setter's parameter type
              if (objectToBeSet == null || parameterType.isAssignableFrom(objectToBeSet.javaClass)) {
                method.invoke(o, objectToBeSet)
              } else {
                Log.e(
                    "ImglyConfigLoader",
                    "Converted value has type ${objectToBeSet.javaClass.name} " +
                      "but require incopatible type $parameterType",
                )
              }
            }
          }
        } else if (isGetter || methodName == "writeRaw") {
          // Only zero-argument getters qualify; "writeRaw" is recorded here so writeRaw() can call
          // it.
          if (method.parameterTypes.isEmpty()) {
            val returnType = method.returnType
            val asString = method.getAnnotation(WriteAsString::class.java) != null

            valueRawGetMap[methodName] = { o: T -> method.invoke(o) }

            valueGetMap[methodName] = when {
              asString -> { o: T -> method.invoke(o)?.toString() } // asString
              returnType.isPrimitive -> { o: T -> method.invoke(o) } // no need to parse
              String::class.java.isAssignableFrom(returnType) -> { o: T -> method.invoke(o) } // is string
              else -> { o: T -> method.invoke(o)?.let { getReader(it.javaClass as Class<Any?>).writeObject(it) } }
            }
          }
        }
      }

      // Keep only properties that can be both read and written, plus parseRaw for readRaw
      valueGetMap.filter {
        // filter and plus build new maps before anything is removed, so the forEach does not
        // modify a map it is iterating. "parseRaw" is exempt because it has no getter; "writeRaw"
        // is dropped from the getter map but stays in valueRawGetMap.
        !valueSetMap.containsKey(it.key)
      }.plus(
        valueSetMap.filter { !valueGetMap.containsKey(it.key) && it.key != "parseRaw" },
      ).forEach {
        valueGetMap.remove(it.key)
        valueSetMap.remove(it.key)
      }

      // Public non-static, non-final fields become properties unless an accessor pair already
      // covers the name.
      c.fields.forEach { field ->
        if (!(
            Modifier.isStatic(field.modifiers) ||
              Modifier.isFinal(field.modifiers) ||
              valueSetMap.containsKey(field.name) ||
              valueGetMap.containsKey(field.name)
            )
        ) {
          val name = field.name
          valueRawGetMap[name] = { o: T -> field.get(o) }

          val asString: Boolean = field.getAnnotation(WriteAsString::class.java) != null
          val fieldType = field.type
          if (asString) {
            // A null field value is written as the text "null".
            valueGetMap[name] = { o: T -> field.get(o).toString() }
          }

          // Only true primitives take this branch; a boxed field such as Integer goes to the
          // readObject branch below.
          if (fieldType.isPrimitive) {
            valueSetMap[name] = { o: T, value: Any? ->
              currentParseValueForErrors = "Primitive field value $name in $c"
              if (value != null) {
                val annotation = field.getAnnotation(NumberRange::class.java)

                if (annotation != null) {
                  field.set(o, convertNumberTo(value, fieldType, annotation.from, annotation.to))
                } else {
                  field.set(o, convertNumberTo(value, fieldType))
                }
              }
            }
            if (!asString) {
              valueGetMap[name] = { o: T -> field[o] }
            }
          } else {
            if (String::class.java.isAssignableFrom(fieldType)) {
              valueSetMap[name] = { o: T, value: Any? ->
                currentParseValueForErrors = "String value $name in $c"
                field.set(o, value.toString())
              }
              if (!asString) {
                valueGetMap[name] = { o: T -> field[o] }
              }
            } else {
              valueSetMap[name] = { o: T, value: Any? ->
                currentParseValueForErrors = "Value $name in $c of type $fieldType"
                field.set(o, readObject(value, fieldType))
              }
              if (!asString) {
                valueGetMap[name] = { o: T -> field[o]?.let { getReader(it.javaClass as Class<Any?>).writeObject(it) } }
              }
            }
          }
        }
      }

      // Defaults need a no-argument instance, so abstract classes record none.
      if (!Modifier.isAbstract(c.modifiers)) {
        for ((key, method) in valueRawGetMap) {
          var keyCheck = key
          if (keyCheck.startsWith("get")) {
            keyCheck = keyCheck.substring(3).replaceFirstChar { it.lowercase(Locale.ROOT) }
          }
          val annotations = arrayListOf<Annotation>()
          c.methods.forEach { m ->
            var mKey = m.name
            if (mKey.startsWith("get") || mKey.startsWith("set")) {
              // Text after a "$" is dropped, so a method named like getFoo$x contributes its
              // annotations to "foo".
              mKey = mKey.substring(3).substringBefore("\$").replaceFirstChar { it.lowercase(Locale.ROOT) }
            }
            if (keyCheck == mKey) {
              annotations.addAll(m.annotations)
            }
          }

          c.fields.firstOrNull { f ->
            keyCheck == f.name
          }?.let { f ->
            annotations.addAll(f.annotations)
          }

          // A property marked Required gets no default, so writeObject writes it on every call.
          val required = annotations.find { it is Required }
          if (required == null) {
            val instance = try {
              // A fresh instance per property. If construction fails, init returns at once and no
              // further defaults are recorded.
              c.newInstance()
            } catch (e: Exception) {
              e.printStackTrace()
              return
            }
            try {
              valueDefaultMap[keyCheck] = method(instance)
            } catch (e: InvocationTargetException) {
              // An unset lateinit property throws UninitializedPropertyAccessException; it is
              // skipped quietly and leaves no default.
              if (e.targetException::class.java != UninitializedPropertyAccessException::class.java) {
                e.printStackTrace()
              }
            }
          }
        }
      }
    }

    /**
     * A static fromValue(Map) declared on the class itself takes precedence. Otherwise the
     * no-argument constructor is used and each entry goes through setValue. Any failure is printed
     * and then turned into a RuntimeException with no message.
     */
    fun readObjectMap(hashMap: Map<String, Any?>): T {
      try {
        val setter = c.getDeclaredMethod("fromValue", Map::class.java)
        return setter.invoke(null, hashMap) as T
      } catch (ignored: NoSuchMethodException) {
        // No factory method, the values are set one by one below
      }

      try {
        val instance = c.newInstance()
        for ((key, value) in hashMap) {
          setValue(instance, key, value)
        }
        return instance
      } catch (e: Exception) {
        e.printStackTrace()
      }

      throw RuntimeException()
    }

    @Suppress("UNCHECKED_CAST")
    fun readParsableTypes(
        inputValue: Any?,
        currentExpectedValueType: Class<*>,
    ): Any? {
      var value = inputValue
      try {
        // Of the public methods named in PARSE_METHODS, the reduce keeps the one from the most
        // derived declaring class. For example, an expected type of Uri selects Uri.parse(String).
        val m = currentExpectedValueType.methods.filter {
          it.name in PARSE_METHODS
        }.reduceOrNull() { m1, m2 ->
          if (m1.declaringClass.isAssignableFrom(m2.declaringClass)) {
            m2
          } else {
            m1
          }
        }

        if (m != null) {
          val type = m.parameterTypes[0]
          // The check is on the value: if the parse method cannot take the value's type, it gets
          // the value as text for a String parameter and null otherwise.
          if (value != null && !type.isAssignableFrom(value.javaClass)) {
            value = when {
              String::class.java.isAssignableFrom(type) -> value.toString()
              else -> null
            }
          }
          // A static parse returns the result; an instance method mutates a new instance, and that
          // instance is returned regardless of the call's own result.
          return if (Modifier.isStatic(m.modifiers)) {
            m.invoke(null, value)
          } else {
            val instance = currentExpectedValueType.newInstance()
            m.invoke(instance, value)
            instance
          }
        }
      } catch (e: InvocationTargetException) {
        e.printStackTrace()
      }
      // Null means "not handled" to readObject, as does a parse method that itself returned null.
      return null
    }

    @Suppress("MagicNumber")
    fun convertNumberTo(
        value: Any?,
        expectedNumberType: Class<*>,
        from: Double = -Double.MAX_VALUE,
        to: Double = Double.MAX_VALUE,
    ): Any? {
      val typeName = expectedNumberType.simpleName.lowercase()
      if (typeName == "boolean") {
        // Boolean targets are cast directly; a null or non-Boolean value throws here.
        return value as Boolean
      }
      if (value == null || value.toString() == "null") return null
      return if (value is Number) {
        // Kotlin narrowing truncates and wraps: 3.7 to "int" gives 3, 300 to "byte" gives 44, and
        // 65 to "char" gives 'A'. Numeric text such as "5" is not a Number and throws.
        when (typeName) {
          "double" -> value.toDouble()
          "int" -> value.toInt()
          "byte" -> value.toByte()
          "char" -> value.toInt().toChar()
          "long" -> value.toLong()
          "float" -> value.toFloat()
          "short" -> value.toShort()
          "integer" -> value.toInt()
          else -> throw IllegalArgumentException("$currentParseValueForErrors has a not supported Type $typeName")
        }
      } else if (value is Boolean) {
        throw IllegalArgumentException("Boolean given, but Number required")
      } else {
        throw IllegalArgumentException("$currentParseValueForErrors is not a NumberType it's $value")
      }
    }

    /**
     * Conversions are tried in a fixed order: parse methods, null, primitive arrays, object
     * arrays, enums, values already of the right type, numbers, then a nested reader.
     */
    fun readObject(value: Any?, currentExpectedValueType: Class<*>): Any? {
      val convertedValue = readParsableTypes(value, currentExpectedValueType)
      if (convertedValue != null) {
        return convertedValue
      }

      if (value == null) {
        return null
      }

      if (currentExpectedValueType.isArray) {
        val componentType = currentExpectedValueType.componentType!!
        if (componentType.isPrimitive) {
          return readPrimaryArray(value, currentExpectedValueType)
        }
      }

      if (currentExpectedValueType.isArray) {
        return readObjectArray(value, currentExpectedValueType)
      }

      if (List::class.java.isAssignableFrom(currentExpectedValueType)) {
        throw RuntimeException(
          "List<> type is unsupported, use Array instead. readObject: " +
            "$value, $currentExpectedValueType",
        )
      }

      if (currentExpectedValueType.isEnum) {
        // Enum text is matched case-insensitively after mapping "-" and "/" to "_", so "top-left"
        // finds TOP_LEFT.
        val name = value.toString().uppercase().replace("-", "_").replace("/", "_")
        return currentExpectedValueType.enumConstants.firstOrNull {
          (it as Enum<*>).name == name
        } ?: throw IllegalArgumentException("No enum constant ${currentExpectedValueType.canonicalName}.$name")
      }

      if (currentExpectedValueType.isAssignableFrom(value.javaClass)) {
        return value
      }

      val typeName = currentExpectedValueType.simpleName.lowercase()

      if (typeName in PRIMITIVE_NAMES) {
        return convertNumberTo(value, currentExpectedValueType)
      }

      val objectMapper = getReader(currentExpectedValueType)
      // Reached only when the parse-method step returned null. A class with parseRaw is rebuilt
      // from any value; other classes need a map.
      if (objectMapper.hasParser) {
        return objectMapper.readRaw(value)
      } else if (value is Map<*, *>) {
        return objectMapper.readObjectMap(value as Map<String, Any?>)
      }
      Log.e("ImglyConfigLoader", "$currentParseValueForErrors = $value not convertible to $currentExpectedValueType, mapper not match.")
      return null
    }

    @Suppress("UNCHECKED_CAST")
    private fun readObjectArray(value: Any?, currentExpectedValueType: Class<*>): Array<Any?> {
      // The value must be an ArrayList with no null elements, because each element is unwrapped
      // with !! before its recursive readObject.
      val list = value as ArrayList<Any?>
      val componentType = currentExpectedValueType.componentType
      val targetArray: Array<Any?>

      if (componentType == null) {
        throw RuntimeException("Configuration try to read Array without componentType $value")
      } else {
        targetArray = java.lang.reflect.Array.newInstance(componentType, list.size) as Array<Any?>
      }

      for (i in list.indices) {
        currentParseValueForErrors = "A Array Value at index $i in $c of type $currentExpectedValueType"
        val objectToBeSet = readObject(list[i]!!, componentType)
        targetArray[i] = objectToBeSet
      }

      return targetArray
    }

    @Suppress("UNCHECKED_CAST")
    private fun readPrimaryArray(value: Any?, currentExpectedValueType: Class<*>): Any {
      val list = value as ArrayList<Any?>
      val componentTypeName = currentExpectedValueType.componentType?.name
      if (componentTypeName == null) {
        throw RuntimeException(
          "$currentParseValueForErrors try to read Array without " +
            "componentType $value",
        )
      } else {
        // Primitive component classes are named "int", "double" and so on. Every element must be a
        // Number, or a Boolean for boolean arrays.
        when (componentTypeName) {
          "double" -> return DoubleArray(list.size) { i -> (list[i] as Number).toDouble() }
          "byte" -> return ByteArray(list.size) { i -> (list[i] as Number).toByte() }
          "short" -> return ShortArray(list.size) { i -> (list[i] as Number).toShort() }
          "long" -> return LongArray(list.size) { i -> (list[i] as Number).toLong() }
          "char" -> return CharArray(list.size) { i -> (list[i] as Number).toInt().toChar() }
          "int" -> return IntArray(list.size) { i -> (list[i] as Number).toInt() }
          "boolean" -> return BooleanArray(list.size) { i -> list[i] as Boolean }
          "float" -> return FloatArray(list.size) { i -> (list[i] as Number).toFloat() }
        }
      }

      throw RuntimeException("$currentParseValueForErrors can't convert native array of type: $currentExpectedValueType from value: $value")
    }

    @Suppress("NestedBlockDepth", "ForbiddenComment")
    fun setValue(o: T, id: String, value: Any?) {
      // Unknown keys are logged and skipped, so an extra key does not abort readObjectMap.
      val propertySet = valueSetMap[id]
      if (propertySet == null) {
        Log.e(
            "ImglyConfigLoader",
            "Configuration contains unsupported value $id in $o: \n${ix1.b()}",
        )
      } else {
        propertySet(o, value)
      }
    }

    fun readRaw(value: Any?): Any? {
      if (value != null) {
        // Only meaningful when hasParser is set; without parseRaw the !! throws, which the catch
        // logs before null is returned.
        try {
          val x = c.newInstance()
          valueSetMap["parseRaw"]!!.invoke(x, value)
          return x
        } catch (e: Exception) {
          Log.i("Tag", e.message + " " + e.stackTrace)
        }
      }
      return null
    }

    fun writeRaw(obj: T): Any? {
      if (obj != null) {
        // The object's writeRaw result is written through the reader of the result's runtime
        // class.
        valueRawGetMap["writeRaw"]!!.invoke(obj)?.let {
          return getReader(it.javaClass as Class<Any?>).writeObject(it)
        }
      }
      return null
    }

    @Suppress("NestedBlockDepth", "ReturnCount")
    fun writeObject(o: Any?): Any? {
      if (o == null) return null

      // Conversions are tried in order: text for strings and WriteAsString classes, then writeRaw,
      // arrays and lists as lists, numbers normalised through convertNumberTo, and finally a
      // property map.
      if (String::class.java.isAssignableFrom(c) || c.getAnnotation(WriteAsString::class.java) != null) {
        return o.toString()
      }

      if (hasWriter) {
        return writeRaw(o as T)
      }

      // Only object arrays fit this cast; element readers are chosen by each element's runtime
      // class, and null elements stay null.
      if (c.isArray) {
        val array = o as Array<Any?>
        return array.map { obj ->
          obj?.let { getReader(it.javaClass as Class<Any?>).writeObject(it) }
        }
      }

      if (List::class.java.isAssignableFrom(c)) {
        val array = o as List<Any?>
        return array.map { obj ->
          obj?.let { getReader(it.javaClass as Class<Any?>).writeObject(it) }
        }
      }

      val typeName = c.simpleName.lowercase()

      if (typeName in PRIMITIVE_NAMES) {
        return convertNumberTo(o, c)
      }

      if (c.isPrimitive) {
        return o
      }

      val map = linkedMapOf<String, Any?>()
      val rawGetMap = valueRawGetMap
      for ((key, value) in valueGetMap) {
        // Values equal to the class defaults are left out
        if (valueDefaultMap.containsKey(key) && valueDefaultMap[key] == rawGetMap[key]?.invoke(o as T)) {
          continue
        }
        map[key] = value(o as T)
      }
      return map
    }

    companion object {
      @JvmField
      val PARSE_METHODS = arrayOf("parse", "forValue", "parseRaw")

      @JvmField
      val PRIMITIVE_NAMES = arrayListOf(
          "boolean",
          "byte",
          "short",
          "long",
          "char",
          "int",
          "integer",
          "double",
          "float",
      )
    }
  }

  class ObjectMapper {

    /**
     * Creates a new reader on every call; the caching happens in getReader.
     */
    fun <T> reader(c: Class<T>): ObjectReader<T> {
      return ObjectReader(c)
    }
  }
}
